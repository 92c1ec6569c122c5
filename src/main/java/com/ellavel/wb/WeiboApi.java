/*
 * Talks to the Weibo API through HttpRequester, swapping the api.weibo.com host for
 * ApiUrls.weiboUrl. Reads (getStatuses, getComments) run on the caller's thread and go through
 * get. get throws ApiException when there is no answer or the reply has an "error" field.
 * parseStatus and parseDate turn replies into WeiboItemInfo and Items. Writes (comment, repost)
 * run on a new thread through post and report to the Handler: what 1 with the done text, or what 0
 * with a reason.
 */
package com.ellavel.wb;

import android.os.Handler;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.ellavel.entity.Items;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.exception.ApiException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Weibo API: statuses, their comments, commenting and reposting. The api.weibo.com addresses
 * the screens form go to the Weibo API setting (ApiUrls.weiboUrl).
 */
public class WeiboApi {
	private static final String WEIBO_HOST = "https://api.weibo.com";

	/** The statuses the timeline URL answers. */
	public static List<WeiboItemInfo> getStatuses(String url) throws JSONException,
			ParseException {
		// A reply without statuses throws JSONException straight to the caller, while getComments
		// wraps the same failure in ApiException.
		JSONArray statuses = get(url).getJSONArray("statuses");
		List<WeiboItemInfo> list = new ArrayList<WeiboItemInfo>();
		for (int i = 0; i < statuses.length(); i++) {
			list.add(parseStatus(statuses.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * A page (1-based) of the comments on a status, for the bound account sname; each comment
	 * as Items: nid its id, title the commenter, des the text, other and u_date the time.
	 */
	public static List<Items> getComments(String sname, String id, int page, int count) {
		try {
			// The URL is built on WEIBO_HOST, and get then swaps that prefix for ApiUrls.weiboUrl.
			JSONArray comments = get(WEIBO_HOST + "/2/comments/show.json?id=" + id + "&page="
					+ page + "&count=" + count)
					.getJSONArray("comments");
			List<Items> list = new ArrayList<Items>();
			// The formatter is created per call, so no SimpleDateFormat, which is not thread-safe,
			// is shared between threads.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject comment = comments.getJSONObject(i);
				Items item = new Items();
				item.nid = comment.getString("id");
				item.title = comment.getJSONObject("user").getString("name");
				item.des = comment.getString("text");
				// Weibo's "EEE MMM dd HH:mm:ss Z yyyy" time is rewritten to minute precision in
				// the device's time zone.
				item.u_date = format.format(parseDate(comment.getString("created_at")));
				item.other = item.u_date;
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			// Both parse failures become ApiException with the parser's message, so callers catch
			// a single unchecked type.
			throw new ApiException(e.getMessage());
		} catch (ParseException e) {
			throw new ApiException(e.getMessage());
		}
	}

	/** Comments on the status; the handler gets what 1 with "评论成功", or 0 with the reason. */
	public static void comment(String sname, String comment, String id, Handler handler) {
		post("/2/comments/create.json", handler, "评论成功", "id", id, "comment", comment);
	}

	/** Reposts the status with the text; the handler gets what 1 with "转发成功", or 0. */
	public static void repost(String sname, String status, String id, Handler handler) {
		post("/2/statuses/repost.json", handler, "转发成功", "id", id, "status", status);
	}

	private static JSONObject get(String url) throws JSONException {
		// Only the WEIBO_HOST prefix is swapped, and a URL with another host is requested as
		// given; no form fields are sent.
		String body = HttpRequester.request(url.replace(WEIBO_HOST, ApiUrls.weiboUrl), null);
		if (body == null) {
			throw new ApiException("网络不给力，请稍后再试");
		}
		JSONObject json = new JSONObject(body);
		// Weibo reports failure in an "error" field, and its text becomes the exception message.
		if (json.has("error")) {
			throw new ApiException(json.getString("error"));
		}
		return json;
	}

	private static void post(final String path, final Handler handler, final String done,
			final String... pairs) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (int i = 0; i < pairs.length; i += 2) {
					params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
				}
				String body = HttpRequester.request(ApiUrls.weiboUrl + path, params);
				String reason = "网络不给力，请稍后再试";
				try {
					// A null or non-JSON body lands in the catch and keeps the network reason.
					JSONObject json = new JSONObject(body);
					if (!json.has("error")) {
						// Any JSON reply without "error" counts as success.
						handler.sendMessage(handler.obtainMessage(1, done));
						return;
					}
					reason = json.getString("error");
				} catch (Exception e) {
					// No answer: the network reason goes out.
				}
				handler.sendMessage(handler.obtainMessage(0, reason));
			}
		}.start();
	}

	private static WeiboItemInfo parseStatus(JSONObject json) throws JSONException,
			ParseException {
		WeiboItemInfo info = new WeiboItemInfo();
		info.id = json.getString("id");
		info.text = json.getString("text");
		info.created_at = parseDate(json.getString("created_at"));
		// Tags are stripped, so a link wrapped around the client name leaves only its text.
		info.source = json.optString("source").replaceAll("<[^>]*>", "");
		// A null default keeps absent pictures null, so views can test for them.
		info.thumbnail_pic = json.optString("thumbnail_pic", null);
		info.bmiddle_pic = json.optString("bmiddle_pic", null);
		info.original_pic = json.optString("original_pic", null);
		// A missing count becomes "0".
		info.cCount = String.valueOf(json.optInt("comments_count"));
		info.rCount = String.valueOf(json.optInt("reposts_count"));
		JSONObject user = json.optJSONObject("user");
		if (user != null) {
			info.name = user.optString("name");
			info.profile_image_url = user.optString("profile_image_url", null);
		}
		if (json.has("retweeted_status")) {
			// The reposted status is parsed by the same rules, user and pictures included.
			info.retweeted = parseStatus(json.getJSONObject("retweeted_status"));
		}
		return info;
	}

	private static Date parseDate(String text) throws ParseException {
		// Locale.US lets English day and month names parse whatever the device's language.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(text);
	}
}
