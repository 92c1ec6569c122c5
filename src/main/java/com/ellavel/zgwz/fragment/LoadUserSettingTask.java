/*
 * Registers the device through the server's register action and stores any returned uid under
 * p_user_setting. It then always sends 1001, so the article loads either way.
 */
package com.ellavel.zgwz.fragment;

import android.provider.Settings;
import android.text.TextUtils;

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
 * Gets this device's user id from the server when none is stored yet, then starts the article's
 * load (message 1001), with or without an id.
 */
public class LoadUserSettingTask implements Runnable {
	final MyAraticleFragment fragment;

	public LoadUserSettingTask(MyAraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String id = Settings.Secure.getString(fragment.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty ANDROID_ID is replaced by a fresh random UUID, so each such run sends a
		// different device value.
		params.add(new BasicNameValuePair("device", TextUtils.isEmpty(id) ? UUID.randomUUID()
				.toString() : id));
		String answer = HttpRequester.request(ApiUrls.apiUrl + "?action=register", params);
		try {
			// optString returns an empty string for a missing uid, so nothing is stored and any
			// old value stays.
			String uid = new JSONObject(answer).optString("uid");
			if (!TextUtils.isEmpty(uid))
				PerfHelper.setInfo("p_user_setting", uid);
		} catch (Exception e) {
			// No answer: the id is asked for again next time.
		}
		// Reached whether or not parsing succeeded, since the catch absorbs every failure above.
		fragment.messageHandler.sendEmptyMessage(1001);
	}
}
