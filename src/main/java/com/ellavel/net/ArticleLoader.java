/*
 * Client for the article, short-URL and share actions. Each public call picks an action and its
 * name/value pairs. request posts them to ApiUrls.apiUrl on a new thread and sends exactly one
 * Message to the caller's Handler. The message starts as ERROR with the network text and changes
 * only once the reply parses as JSON, so every failure reaches the handler as ERROR.
 */
package com.ellavel.net;

import android.os.Handler;
import android.os.Message;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles, short URLs and shares, each asked of the server on a worker thread with the answer
 * sent to a Handler. ERROR carries the reason as text.
 */
public class ArticleLoader {
	/** obj: String[] { html, short URL, share picture }. */
	public static final int ARTICLE = 1002;
	/** obj: the short URL. */
	public static final int SHORT_URL = 1003;
	public static final int ERROR = 1004;
	/** obj: the server's message. */
	public static final int SHARED = 1005;

	public static void loadArticle(final String aid, final Handler handler) {
		request(handler, "article", "id", aid);
	}

	public static void loadShortUrl(final String aid, final Handler handler) {
		request(handler, "shorturl", "id", aid);
	}

	/** Shares the text (and picture, when ispic is "1") to the bound account sname. */
	public static void share(String sname, String content, String picurl, String ispic,
			Handler handler) {
		// When ispic is not "1", the pic field is still sent, but empty.
		request(handler, "share", "sname", sname, "content", content, "pic",
				"1".equals(ispic) ? picurl : "", "uid", PerfHelper.getStringData("p_user_setting"));
	}

	/** Shares the text with the article's link and title, for accounts that post links apart. */
	public static void shareWithLink(String sname, String content, String picurl, String url,
			String title, Handler handler) {
		request(handler, "share", "sname", sname, "content", content, "pic", picurl, "url", url,
				"title", title, "uid", PerfHelper.getStringData("p_user_setting"));
	}

	private static void request(final Handler handler, final String action,
			final String... pairs) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// pairs must alternate name and value with an even count; ("id", "7") becomes
				// id=7.
				for (int i = 0; i < pairs.length; i += 2) {
					params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
				}
				String body = HttpRequester.request(ApiUrls.apiUrl + "?action=" + action, params);
				Message msg = handler.obtainMessage(ERROR, "网络不给力，请稍后再试");
				try {
					// A null or malformed body throws here, and the ERROR message goes out
					// unchanged.
					JSONObject json = new JSONObject(body);
					if (json.optInt("code") != 1) {
						// A server error (code other than 1) stays ERROR but carries the server's
						// msg when the reply has one.
						msg.obj = json.optString("msg", String.valueOf(msg.obj));
					} else if ("article".equals(action)) {
						msg.what = ARTICLE;
						// content must be present for ARTICLE; shorturl and share_image become
						// empty text when absent.
						msg.obj = new String[] { json.getString("content"),
								json.optString("shorturl"), json.optString("share_image") };
					} else if ("shorturl".equals(action)) {
						msg.what = SHORT_URL;
						msg.obj = json.getString("shorturl");
					} else {
						msg.what = SHARED;
						msg.obj = json.optString("msg");
					}
				} catch (Exception e) {
					// No answer, or not the JSON expected: ERROR goes out as it is.
				}
				// This runs on every path, so the handler always hears back exactly once.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
