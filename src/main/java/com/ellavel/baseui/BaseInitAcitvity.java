/*
 * Base of the splash screen. onCreate makes the window title-less and full screen, and starts a
 * background registration when no user id is stored. It then calls showOther and initNetPart, in
 * that order, and schedules begin_StartActivity after SPLASH_DELAY ms; onDestroy cancels that
 * pending call. The registration thread runs on its own and saves the uid to p_user_setting
 * whenever the server answers, whether or not the splash still shows.
 */
package com.ellavel.baseui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The splash frame: a full screen without title, the device's user id fetched when none is
 * stored, then showOther and initNetPart, and begin_StartActivity after a short wait.
 */
public abstract class BaseInitAcitvity extends Activity {

	/** How long the splash shows before begin_StartActivity. */
	public static final long SPLASH_DELAY = 2000;

	/**
	 * Created by the field initialiser while the activity is built on the main thread, so begin
	 * runs on the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable begin = new Runnable() {
		@Override
		public void run() {
			begin_StartActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags must be set before the subclass sets its content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Registration starts only when the stored id equals the empty string.
		if ("".equals(PerfHelper.getStringData("p_user_setting"))) {
			register();
		}
		showOther();
		initNetPart();
		// begin is one Runnable instance, so removeCallbacks in onDestroy can find and drop it.
		handler.postDelayed(begin, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash before the delay, by back or by recreation, must not start the next
		// screen from a destroyed activity.
		handler.removeCallbacks(begin);
		super.onDestroy();
	}

	/** Asks the server for this device's user id off the main thread and stores its "uid". */
	private void register() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Without an ANDROID_ID, a fresh random UUID is sent as the device, so each such attempt
		// sends a different value.
		final String device = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("device", device));
				String answer = HttpRequester.request(ApiUrls.apiUrl + "?action=register", params);
				// No answer or no uid leaves the setting empty, so the next start asks again.
				if (answer == null) {
					return;
				}
				try {
					// optString gives "" for a missing uid, which the isEmpty test skips; an
					// answer that is not JSON lands in the catch and also stores nothing.
					String uid = new JSONObject(answer).optString("uid");
					if (!TextUtils.isEmpty(uid)) {
						PerfHelper.setInfo("p_user_setting", uid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Shows what the splash carries besides the layout (the splash ad). */
	public abstract void showOther();

	/** Starts the network work of the start. */
	public abstract void initNetPart();

	/** Runs once the splash has shown for SPLASH_DELAY ms, to go on to the next screen. */
	public abstract void begin_StartActivity();
}
