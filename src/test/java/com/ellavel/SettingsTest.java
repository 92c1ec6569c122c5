/*
 * Tests the settings screen and the screens it reaches: feedback, about and help, each built
 * directly with Robolectric against the server from StandIn.start(). text is the shared helper,
 * also imported by PicturesTest, that returns a TextView's text as a String. Preferences are set
 * through PerfHelper before an activity is built, because the screens read them when created or
 * resumed. Asynchronous outcomes such as cache clearing, unbinding and sending feedback are
 * awaited with StartTest.waitFor.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.dao.ApiUrls;
import com.ellavel.push.PushAlarm;
import com.ellavel.zgwz.setting.FeedBack;
import com.ellavel.zgwz.setting.HelpActivity;
import com.ellavel.zgwz.setting.Version;
import com.ellavel.zgwz.ui.SettingActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback, about and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	StandInServer server;
	/**
	 * The Robolectric application, used to build explicit intents and to resolve started intents
	 * through the package manager.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Throws ClassCastException when the id is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsToggleTextSizePictureModeAndPushAndClearTheCacheAfterTheConfirm()
			throws Exception {
		// The cached file is counted into the 2.00KB the screen shows when it opens.
		final File cached = StartTest.cachedFile();
		// Picture mode and push both start off, so each click below turns them on.
		PerfHelper.setInfo("pic_mode_state", false);
		PerfHelper.setInfo("p_push_setting", false);
		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class)).setup().get();
		assertEquals("2.00KB", text(settings, R.id.st_clear_size));

		settings.findViewById(R.id.big_content).performClick();
		assertEquals("b", PerfHelper.getStringData("p_text_setting"));
		settings.findViewById(R.id.setting_mode).performClick();
		assertTrue(PerfHelper.getBooleanData("pic_mode_state"));
		settings.findViewById(R.id.st_push_state).performClick();
		assertTrue(PerfHelper.getBooleanData("p_push_setting"));

		// This click only opens the confirm dialog, so the file still exists until the positive
		// button is pressed.
		settings.findViewById(R.id.setting_clear).performClick();
		assertTrue(cached.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clearing runs in the background; the size label drops to "0B" when it is done.
		StartTest.waitFor(() -> "0B".equals(text(settings, R.id.st_clear_size)));
		assertFalse(cached.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountRowsBindThroughTheServersBindPageOrUnbindAndEntriesReachTheirScreens()
			throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", false);
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(
				SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
		SettingActivity settings = controller.get();
		ViewGroup rows = (ViewGroup) settings.findViewById(R.id.manager_content);
		assertEquals(4, rows.getChildCount());
		// The first row is unbound, so a tap starts the bind screen with a URL on the server's
		// bind_v2.php that ends with &sname=sina.
		rows.getChildAt(0).performClick();
		Intent bind = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.zgwz.activity_share_bind", bind.getAction());
		assertTrue(bind.getStringExtra("m_mainurl").startsWith(ApiUrls.baseUrl + "/wb/bind_v2.php?"));
		assertTrue(bind.getStringExtra("m_mainurl").endsWith("&sname=sina"));

		// Bound meanwhile (the bind screen stores it): the row shows the account, a tap unbinds.
		PerfHelper.setInfo("p_share_state_settingsina", true);
		PerfHelper.setInfo("p_share_name_settingsina", "reader_sina");
		// pause and resume make the screen read the binding again; without them the row would
		// still show it unbound.
		controller.pause().resume();
		assertEquals("reader_sina", text(settings, R.id.manager_name));
		rows.getChildAt(0).performClick();
		// Confirming the unbind clears the flag asynchronously, and the row goes back to the
		// unbound text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartTest.waitFor(() -> !PerfHelper.getBooleanData("p_share_state_settingsina"));
		assertEquals("未绑定", text(settings, R.id.manager_name));

		int[] entries = { R.id.setting_search, R.id.setting_fav, R.id.setting_feedback, R.id.setting_about };
		String[] screens = { "SearchActivity", "FavActivity", "FeedBack", "Version" };
		// Each started intent is resolved through the manifest, so the check holds whether the
		// entry uses an action or a class.
		for (int i = 0; i < entries.length; i++) {
			settings.findViewById(entries[i]).performClick();
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals("com.ellavel.zgwz.setting." + screens[i], app.getPackageManager()
					.resolveActivity(started, 0).activityInfo.name);
		}
	}

	@Test
	public void feedbackRejectsAnEmptyOrTooLongTextAndABadEmailAndSendsAGoodOne() throws Exception {
		final FeedBack feedback = Robolectric.buildActivity(FeedBack.class,
				new Intent("com.zgwz.activity_st_feedback")).setup().get();
		EditText info = (EditText) feedback.findViewById(R.id.suggest_info);
		EditText email = (EditText) feedback.findViewById(R.id.qq_info);
		View send = feedback.findViewById(R.id.title_send);
		send.performClick();
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());

		// 141 characters is one over the 140 limit, so the counter shows 140 - 141 = -1.
		info.setText(new String(new char[141]).replace('\0', '字'));
		assertEquals("-1", text(feedback, R.id.zishu_textView));
		send.performClick();
		assertEquals("字数不能超过140个,请编辑后再发送……", ShadowToast.getTextOfLatestToast());

		info.setText("列表加载很快，希望增加夜间模式。");
		// An address with nothing after the @ fails the email check.
		email.setText("reader@");
		send.performClick();
		assertEquals("请输出正确邮箱地址", ShadowToast.getTextOfLatestToast());

		email.setText("reader@example.com");
		send.performClick();
		// Sending is asynchronous; on success the screen finishes and shows its toast.
		StartTest.waitFor(() -> feedback.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionTheAlarmTimeAndOnALogoDoubleTapTheUid() throws Exception {
		// Stores the alarm time that tapping the version text reports, 08:30.
		PerfHelper.setInfo("p_alarm_time_setting", PushAlarm.getAlarmTime());
		Version about = Robolectric.buildActivity(Version.class,
				new Intent("com.zgwz.activity_st_about")).setup().get();
		assertEquals("版本号 : 1.0", text(about, R.id.version_code));
		about.findViewById(R.id.version_code).performClick();
		assertEquals("提醒时间：08:30", ShadowToast.getTextOfLatestToast());

		View uid = about.findViewById(R.id.version_uid);
		assertEquals(View.GONE, uid.getVisibility());
		// Event i has downTime t + i / 2 * 200 and eventTime t + 100 * i: down at t, up at t +
		// 100, then down and up at t + 200 and t + 300, each pair with its own downTime.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) // down, up, down, up: a double tap
			about.findViewById(R.id.ellavel_logo).dispatchTouchEvent(MotionEvent.obtain(t + i / 2 * 200,
					t + 100 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, uid.getVisibility());
	}

	@Test
	public void helpShowsItsGuidePages() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				new Intent(app, HelpActivity.class)).setup().get();
		Gallery gallery = (Gallery) help.findViewById(R.id.MyHomeGallery);
		// Three guide pages; the first page's image is built from help_1.
		assertEquals(3, gallery.getAdapter().getCount());
		ImageView first = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		assertEquals(R.drawable.help_1, shadowOf(first.getDrawable()).getCreatedFromResId());
	}
}
