/*
 * Robolectric tests of the launch path through InitAcitvity, of the reading-time upload by
 * AppTimeStatisticsService and of push notifications from MPushService, each against a
 * StandInServer that setUp starts and tearDown stops. These classes finish their work on
 * background threads and post back to the main looper, so every check goes through waitFor, which
 * runs that looper and sleeps between polls. PerfHelper keys and the apptime table carry state
 * from one run to the next, so each test first sets the values it depends on.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.apptime.TimeRecord;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.dao.HttpRequester;
import com.ellavel.push.MPushService;
import com.ellavel.zgwz.ui.InitAcitvity;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start and splash, reading time and push. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Not final: the reading-time test stops it and stores a new one, so tearDown stops whichever
	 * server is current.
	 */
	StandInServer server;
	/**
	 * Values written into last_clear_cache_time use this pattern; the first-start check compares
	 * only its first ten characters, the date.
	 */
	final SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background work posts to it). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(Duration.ZERO, condition);
	}

	/** The same, moving the main looper's clock on by step each round (for delayed posts). */
	static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of at least 20 ms of real sleep each, so a condition that never holds
		// fails after about ten seconds; idleFor(Duration.ZERO) runs only tasks already due, while
		// a longer step also releases delayed posts.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(20);
		}
		// Asked once more, so a condition met during the last round still passes.
		assertTrue("timed out", condition.call());
	}

	static File cachedFile() throws Exception {
		// A 2048-byte file in the image folder under FileUtils.sdPath; the launch test expects the
		// cache clear to delete it, the other test expects it to stay.
		File file = new File(FileUtils.sdPath + "image/old.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[2048]);
		out.close();
		return file;
	}

	@Test
	public void theLauncherClearsAnOldCacheShowsTheSplashAdThenOpensTheMainScreen() throws Exception {
		final File cached = cachedFile();
		// Eleven days back: 11 × 86,400,000 ms = 950,400,000 ms, past ten days, so this start must
		// clear the cache and store a new time.
		final String old = minutes.format(new Date(System.currentTimeMillis() - 11 * 86400000L));
		PerfHelper.setInfo("last_clear_cache_time", old);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final InitAcitvity splash = Robolectric.buildActivity(InitAcitvity.class, launch).setup().get();

		waitFor(() -> !cached.exists() && !old.equals(PerfHelper.getStringData("last_clear_cache_time")));
		// The stand-in's splash ad shows over the splash; the main screen waits for it.
		waitFor(() -> ((ViewGroup) splash.findViewById(R.id.mainroot)).getChildCount() == 2);
		// 2.5 s of looper time after the ad appeared is not yet enough to start the main screen; 3
		// s more, 5.5 s in all, is.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// getNextStartedService hands out services in start order, so the push service must start
		// before the time service.
		assertEquals(MPushService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals(AppTimeStatisticsService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals("com.zgwz.activity_main", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theCacheStaysUntilTenDaysHavePassedAndAFirstStartOnlyStoresTheTime() throws Exception {
		File cached = cachedFile();
		// Nine days, 777,600,000 ms, is within ten days, so both the file and the stored time must
		// stay.
		String recent = minutes.format(new Date(System.currentTimeMillis() - 9 * 86400000L));
		PerfHelper.setInfo("last_clear_cache_time", recent);
		// Only create() runs and the checks follow without waiting, so the age check and the
		// first-start store must both happen within onCreate.
		Robolectric.buildActivity(InitAcitvity.class).create();
		assertTrue(cached.exists());
		assertEquals(recent, PerfHelper.getStringData("last_clear_cache_time"));

		PerfHelper.setInfo("last_clear_cache_time", "");
		Robolectric.buildActivity(InitAcitvity.class).create();
		assertTrue(cached.exists());
		// Only the yyyy-MM-dd part is compared, so a minute turning between create and this check
		// does not matter.
		assertEquals(minutes.format(new Date()).substring(0, 10),
				PerfHelper.getStringData("last_clear_cache_time").substring(0, 10));
	}

	/** Starts the service as the splash does and waits until it has stopped itself. */
	static void run(Class<? extends Service> type) throws Exception {
		final Service service = Robolectric.buildService(type,
				new Intent(RuntimeEnvironment.getApplication(), type)).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void readingSpansStayWhileTheServerIsDownThenReachIt() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		db.delete("apptime", null, null);
		Date start = new Date(System.currentTimeMillis() - 60000);
		new TimeRecord(start, "article", "101", "net").record(start, new Date(), "101", "0");
		// With the server down the upload fails, and the span must stay in the table.
		server.stop();
		run(AppTimeStatisticsService.class);
		assertEquals(1, db.count("apptime", null));

		// The new server holds no spans yet and may get another port, which StandIn.start writes
		// into ApiUrls again.
		server = StandIn.start();
		run(AppTimeStatisticsService.class);
		assertEquals(0, db.count("apptime", null));
		// An empty upload answers how many spans the server has kept.
		String kept = HttpRequester.request(ApiUrls.apiUrl + "?action=apptime",
				Arrays.asList(new BasicNameValuePair("records", "[]")));
		// The server adds the empty list to the spans it holds and answers their total: 1, the
		// span just uploaded.
		assertEquals(1, new JSONObject(kept).getInt("count"));
	}

	@Test
	public void withPushOnTheNewestPushMessageBecomesANotificationOnce() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		PerfHelper.setInfo("p_push_setting", false);
		// Clearing the last id makes the server's newest message count as unseen.
		PerfHelper.setInfo("p_push_last_id", "");
		run(MPushService.class);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		PerfHelper.setInfo("p_push_setting", true);
		run(MPushService.class);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("热点推送", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("国产大飞机开启新航线。", posted.extras.getString(Notification.EXTRA_TEXT));

		// After cancelAll the list is empty; a third run with push on must not post the same
		// newest message again.
		manager.cancelAll();
		run(MPushService.class);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
