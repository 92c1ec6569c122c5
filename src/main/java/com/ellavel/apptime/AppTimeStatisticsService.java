/*
 * Uploads the reading-time spans stored in the apptime table. Each start runs upload on a new
 * thread unless one is already running. When the upload ends, whether it succeeded or failed, a
 * Runnable posted to Utils.handler clears running and stops the service. upload takes the highest
 * rowid as a bound, sends only rows up to it as a JSON array along with the user id, and deletes
 * exactly those rows when the server answers code 1.
 */
package com.ellavel.apptime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.dao.HttpRequester;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the stored reading-time spans (table apptime, written by TimeRecord) to the server off
 * the main thread, deletes them once the server kept them (code 1), then stops.
 */
public class AppTimeStatisticsService extends Service {

	/** One stored span, as DatabaseHelper.queryList fills it from the table's columns. */
	public static class Span {
		public String start_time;
		public String end_time;
		public String type;
		public String nid;
		public String source;
		public String flag;
	}

	/**
	 * Set in onStartCommand and cleared in the Runnable posted after the upload. A start while it
	 * is true does nothing, so one instance never runs two uploads at once.
	 */
	private boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (running)
			return START_NOT_STICKY;
		running = true;
		new Thread() {
			@Override
			public void run() {
				try {
					upload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.handler.post(new Runnable() {
					@Override
					public void run() {
						running = false;
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** Sends the spans stored so far; spans stored meanwhile stay for the next run. */
	private void upload() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// A null answer means there are no rows to send.
		String last = db.queryField("apptime", "max(rowid)", null, null);
		if (last == null)
			return;
		// Bounding by rowid keeps the select and the later delete to the same rows. For example,
		// with last 42, a span inserted as row 43 during the request is neither sent nor deleted.
		String where = "rowid <= " + last;
		List<Span> spans = db.queryList("apptime", Span.class, where, 0, Integer.MAX_VALUE);
		if (spans.isEmpty())
			return;
		JSONArray records = new JSONArray();
		for (Span span : spans) {
			JSONObject record = new JSONObject();
			record.put("start_time", text(span.start_time));
			record.put("end_time", text(span.end_time));
			record.put("type", text(span.type));
			record.put("nid", text(span.nid));
			record.put("source", text(span.source));
			record.put("flag", text(span.flag));
			records.put(record);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
		params.add(new BasicNameValuePair("records", records.toString()));
		String result = HttpRequester.request(ApiUrls.apiUrl + "?action=apptime", params);
		// Any other answer, whether null or a code other than 1, leaves the rows for the next
		// start. An answer that is not JSON throws, and run logs it.
		if (result != null && new JSONObject(result).optInt("code") == 1)
			db.delete("apptime", where, null);
	}

	/**
	 * Null columns are sent as empty strings, not as JSON nulls.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
