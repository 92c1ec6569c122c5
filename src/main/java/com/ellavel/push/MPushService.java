/*
 * Short-lived service that fetches one push message and shows it. onStartCommand checks the push
 * preference, lets only one run go at a time through running, and starts a worker thread that
 * posts the user id to the server's push action. The parsed reply returns to the main thread
 * through Utils.handler. There showNotification skips a message whose id matches the last one
 * stored in preferences and builds a notification that opens the launcher activity. The service
 * then stops itself; PushAlarm starts it each day.
 */
package com.ellavel.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;
import com.zgwz.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * With push on (p_push_setting), fetches the server's newest push message off the main thread
 * and posts it as a notification, once per message; then stops.
 */
public class MPushService extends Service {
	static final String CHANNEL_ID = "push";
	static final int NOTIFICATION_ID = 1;
	/** The id of the message last posted. */
	static final String LAST_ID = "p_push_last_id";

	/**
	 * Set while a fetch is in flight, so further starts during that fetch do nothing; it is
	 * cleared in the runnable posted back to the main thread.
	 */
	private boolean running;

	public static void startPush(Context context) {
		context.startService(new Intent(context, MPushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With push off, the service stops at once, and START_NOT_STICKY keeps the system from
		// restarting it.
		if (!PerfHelper.getBooleanData("p_push_setting")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (running)
			return START_NOT_STICKY;
		running = true;
		new Thread() {
			@Override
			public void run() {
				// The request runs on this thread because onStartCommand is called on the main
				// thread.
				final JSONObject message = fetch();
				// The notification and the stop happen on the main thread.
				Utils.handler.post(new Runnable() {
					@Override
					public void run() {
						if (message != null)
							showNotification(message);
						// running is reset before stopSelf, so a start that arrives afterwards
						// begins a new fetch.
						running = false;
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/** The server's newest push message ({"code":1,"id","title","content","nid"}), or null. */
	private JSONObject fetch() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PerfHelper.getStringData("p_user_setting")));
		String result = HttpRequester.request(ApiUrls.apiUrl + "?action=push", params);
		if (result == null)
			return null;
		try {
			JSONObject message = new JSONObject(result);
			// A reply whose code is not 1 counts as no message.
			return message.optInt("code") == 1 ? message : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showNotification(JSONObject message) {
		String id = message.optString("id");
		// An empty id never matches, so a message without an id is shown on every run; a repeated
		// non-empty id is skipped.
		if (!"".equals(id) && id.equals(PerfHelper.getStringData(LAST_ID)))
			return;
		// The id is stored before the notification is built, so a message is shown at most once
		// even if later runs fetch it again.
		PerfHelper.setInfo(LAST_ID, id);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later require a channel; creating it again with the same id only
			// updates its name.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// The tap opens the app at its launcher activity, named here to keep this class free of it.
		Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(this, "com.ellavel.zgwz.ui.InitAcitvity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Android 6.0 the PendingIntent is marked immutable, which later versions require to
		// be stated.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			flags |= PendingIntent.FLAG_IMMUTABLE;
		String title = message.optString("title");
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle("".equals(title) ? getString(R.string.app_name) : title)
				.setContentText(message.optString("content"))
				.setContentIntent(PendingIntent.getActivity(this, 0, open, flags))
				.setAutoCancel(true);
		// With a fixed id, a newer message replaces the one still showing.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
