/*
 * Builds the addcomment form, posts it to ApiUrls.commentUrl on this thread, and turns the JSON
 * reply into a message for mHandler.
 */
package com.ellavel.zgwz.ui;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the comment on the activity's article with the user's id and name. Its CommentHandler
 * gets what 1 on success, 0 on failure, with the server's message (or the reason) as obj.
 */
public class SendCommentThread extends Thread {
	final ArticleCommentActivity activity;
	final String comment;

	public SendCommentThread(ArticleCommentActivity activity, String comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "addcomment"));
		params.add(new BasicNameValuePair("id", activity.mArticleId));
		// The uid comes from the stored p_user_setting preference, not from the activity.
		params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
		params.add(new BasicNameValuePair("name", activity.userName));
		params.add(new BasicNameValuePair("content", comment));
		String body = HttpRequester.request(ApiUrls.commentUrl, params);
		int code = 0;
		// The network message is the default, and it stays when the body is unparsable or has no
		// msg key.
		String msg = "网络不给力，请稍后再试";
		try {
			JSONObject json = new JSONObject(body);
			// A missing code reads as 0, so only an explicit code of 1 counts as sent.
			code = json.optInt("code");
			msg = json.optString("msg", msg);
		} catch (Exception e) {
			// No answer: code 0 with the network message.
		}
		// Every other code is sent as 0; for example, a reply of {"code":2,"msg":"x"} yields what
		// 0 with "x".
		activity.mHandler.sendMessage(activity.mHandler.obtainMessage(code == 1 ? 1 : 0, msg));
	}
}
