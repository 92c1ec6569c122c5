/*
 * Posts reader feedback to the server's feedback action along with the stored user id, on a new
 * thread, and reports the outcome to the caller's handler.
 */
package com.ellavel.dao;

import android.os.Handler;

import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What the client itself tells the server. */
public class ClientInfo {

	/**
	 * Sends the reader's feedback on a worker thread. The handler gets what 1 on success, 0 on
	 * failure, with the server's message (or the reason) as obj.
	 */
	public static void sendFeedback(final String email, final String content,
			final Handler handler) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("content", content));
				params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
				String body = HttpRequester.request(ApiUrls.apiUrl + "?action=feedback", params);
				// These defaults stay when parsing fails. A JSON answer without code also reads as
				// 0, and one without msg keeps this message.
				int code = 0;
				String msg = "网络不给力，请稍后再试";
				try {
					JSONObject json = new JSONObject(body);
					code = json.optInt("code");
					msg = json.optString("msg", msg);
				} catch (Exception e) {
					// No answer: code 0 with the network message.
				}
				// Only code 1 reports success; any other code, such as 2 or -1, reports 0. The
				// message is delivered on the handler's thread, where the caller can touch its
				// views.
				handler.sendMessage(handler.obtainMessage(code == 1 ? 1 : 0, msg));
			}
		}.start();
	}
}
