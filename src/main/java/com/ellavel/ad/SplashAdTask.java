/*
 * Runs the splash ad on the splash screen. In the background it asks the server for a splash ad
 * record. On the main thread it either hands control straight back to the splash activity, or lays
 * a full-size picture over the root view for SHOW_TIME ms before doing so. The root view's context
 * must lead to a BaseInitAcitvity, since goOn casts to it. A tap opens the ad's link once through
 * AdHelper, and showing and clicked record the ad's state.
 */
package com.ellavel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseui.BaseInitAcitvity;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The splash ad on the splash screen's root view: fetches the server's splash ad record and, if
 * there is one, shows its picture for SHOW_TIME (a tap opens its link); then lets the splash go
 * on through its activity's begin_StartActivity.
 */
public class SplashAdTask extends AsyncTask<View, Void, JSONObject> {
	/** How long the splash ad stays, in ms. */
	static final int SHOW_TIME = 3000;

	/** True while the ad is on screen. */
	public boolean showing;
	/** True once the ad was tapped and its link opened. */
	public boolean clicked;

	private final View root;

	public SplashAdTask(View root) {
		this.root = root;
	}

	/** The ad record ({"code":1,"image","link"}), or null when there is none. */
	@Override
	protected JSONObject doInBackground(View... params) {
		// The request sends no parameters, and the Views passed to execute are not used.
		String result = HttpRequester.request(ApiUrls.apiUrl + "?action=splash",
				new ArrayList<NameValuePair>());
		if (result == null)
			return null;
		try {
			JSONObject ad = new JSONObject(result);
			// Only a record with code 1 and a non-empty image counts. Anything else, including
			// JSON that cannot be parsed, means no ad.
			if (ad.optInt("code") == 1 && !"".equals(ad.optString("image")))
				return ad;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject ad) {
		// The root's context may be a wrapper around the activity, so activityOf unwraps it. A
		// finishing activity gets nothing.
		final Activity activity = activityOf(root.getContext());
		if (activity == null || activity.isFinishing())
			return;
		// With no ad, or a root that cannot hold a child view, the splash goes straight on.
		if (ad == null || !(root instanceof ViewGroup)) {
			goOn(activity);
			return;
		}
		final String link = ad.optString("link");
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		((ViewGroup) root).addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ShareApplication.imageLoader.displayImage(ApiUrls.resolve(ad.optString("image")), imageView);
		showing = true;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The splash goes on when the activity resumes after the link.
				if (clicked || "".equals(link))
					return;
				clicked = true;
				AdHelper.openAd(activity, link);
			}
		});
		// The timer is posted on root. After SHOW_TIME the splash goes on whether or not the
		// picture loaded or was tapped, and goOn's isFinishing check stops it from acting on an
		// activity that is already closing.
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				showing = false;
				goOn(activity);
			}
		}, SHOW_TIME);
	}

	/**
	 * Walks down the ContextWrapper base contexts until it meets an Activity. A context that is
	 * not a wrapper ends the walk with null.
	 */
	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Lets the splash go on, unless it has gone on already. */
	private static void goOn(Activity activity) {
		if (!activity.isFinishing())
			((BaseInitAcitvity) activity).begin_StartActivity();
	}
}
