/*
 * Static helpers shared across the app: toasts through the application context, a single progress
 * dialog, a connectivity check and a platform-level test. handler is a plain static field and must
 * be set before any code posts through it.
 */
package com.ellavel.loadimage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;

/** App-wide helpers: the main-thread handler, toasts, the progress dialog and the network state. */
public class Utils {
	/** Posts to the main thread; created at start. */
	public static Handler handler;

	private static ProgressDialog progressDialog;

	public static void showToast(String text) {
		Toast.makeText(ShareApplication.app, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(ShareApplication.app, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showProcessDialog(Context context, String text) {
		// Closing first keeps at most one dialog open; the new one is indeterminate and can be
		// cancelled with back.
		closeProcessDialog();
		progressDialog = ProgressDialog.show(context, null, text, true, true);
	}

	public static void closeProcessDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so a second close does
		// nothing.
		progressDialog = null;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the platform has an action bar (Android 3.0 and later). */
	public static boolean hasActionBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
