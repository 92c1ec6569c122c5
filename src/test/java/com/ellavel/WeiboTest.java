/*
 * Robolectric tests of the weibo screens: the timeline tab of MainActivity, the detail
 * WeiBoInfoActivity and the comment screen WeiboCommentActivity, each against a StandInServer
 * started per test. Whether a weibo account is bound is read from the PerfHelper key
 * p_share_state_settingsina, so every test that depends on it sets it first. The helpers build
 * what the screens expect: status fetches one status by id through WeiboApi, detail passes it as
 * the item extra, and compose fills in the text and presses send. Statuses 3012 and 3008 and their
 * comments come from the server's data file.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ellavel.MainScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Items;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.wb.WeiboApi;
import com.ellavel.zgwz.fragment.WeiboFragment;
import com.ellavel.zgwz.fragment.WeiboInfoFragment;
import com.ellavel.zgwz.ui.MainActivity;
import com.ellavel.zgwz.weibo.WeiBoInfoActivity;
import com.ellavel.zgwz.weibo.WeiboCommentActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The weibo timeline, the detail and commenting, against the Weibo API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static WeiboItemInfo status(String id) throws Exception {
		// Only page 1 with count 20 is searched, so the id must be among the user's first twenty
		// statuses.
		for (WeiboItemInfo info : WeiboApi.getStatuses(
				"https://api.weibo.com/2/statuses/user_timeline.json?uid=1234567890&page=1&count=20")) {
			if (info.id.equals(id)) {
				return info;
			}
		}
		// Fails the test with the missing id as its message.
		throw new AssertionError(id);
	}

	WeiBoInfoActivity detail(String id) throws Exception {
		Intent intent = new Intent("com.zgwz.activity_wb_info");
		intent.putExtra("item", status(id));
		return Robolectric.buildActivity(WeiBoInfoActivity.class, intent).setup().get();
	}

	WeiboCommentActivity compose(String sid, String text) {
		Intent intent = new Intent("com.zgwz.activity_wb_comment");
		intent.putExtra("sid", sid);
		// sname sina pairs with the key p_share_state_settingsina and comes back in the bind URL
		// as sname=sina.
		intent.putExtra("sname", "sina");
		WeiboCommentActivity activity = Robolectric.buildActivity(WeiboCommentActivity.class,
				intent).setup().get();
		((EditText) activity.findViewById(R.id.wb_pinglun_conmment)).setText(text);
		// title_forword sends; compose returns right after the click, so callers wait for or check
		// the outcome themselves.
		activity.findViewById(R.id.title_forword).performClick();
		return activity;
	}

	@Test
	public void timelineListsTheStatusesInPagesOfFiveAndOpensDetailAndPicture() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.zgwz.activity_main")).setup().get();
		main.findViewById(R.id.main_part5).performClick();
		// Half a second of looper time lets the tab's fragment be attached before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final WeiboFragment weibo = (WeiboFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.part_content);
		waitFor(() -> weibo.adapter != null && !weibo.loading);
		// Pages of five: 5 rows, then 10, then 12, so the third page brings only 2 and the
		// load-more view is hidden after it.
		assertEquals(5, weibo.adapter.getCount());
		assertEquals("点击加载更多", weibo.loadingText.getText().toString());
		weibo.loadingView.performClick();
		waitFor(() -> weibo.adapter.getCount() == 10 && !weibo.loading);
		weibo.loadingView.performClick();
		waitFor(() -> weibo.adapter.getCount() == 12 && !weibo.loading);
		assertEquals(View.GONE, weibo.loadingView.getVisibility());

		ListView list = weibo.listView;
		// An unattached ListView has no child views; laying it out at 480 by 4000 px creates the
		// rows so getChildAt can reach them.
		list.layout(0, 0, 480, 4000);
		View row = list.getChildAt(1);
		assertEquals("【今日热点】国产大飞机开启新航线。", text(row, R.id.wb_text));
		assertEquals("中国网志", text(row, R.id.wb_user_name));
		// Row 1 holds the second status, 3012; the click must start the detail action with that
		// status as the item extra.
		list.performItemClick(row, 1, 1);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals("com.zgwz.activity_wb_info", info.getAction());
		assertEquals("3012", ((WeiboItemInfo) info.getSerializableExtra("item")).id);

		row.findViewById(R.id.wb_myimageview_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		android.widget.ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.imageview);
		// The large picture is set later, so the test waits for a drawable.
		waitFor(() -> large.getDrawable() != null);
	}

	@Test
	public void detailListsTheCommentsWhenBoundAndOpensCommentForwardAndPicture() throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", true);
		WeiBoInfoActivity activity = detail("3012");
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		list.layout(0, 0, 480, 4000);
		// Row 0 is the status, rows 1 and 2 the first two comments in the order the server lists
		// them.
		assertEquals("【今日热点】国产大飞机开启新航线。", text(list.getChildAt(0), R.id.wb_text));
		assertEquals("期待！", text(list.getChildAt(1), R.id.wb_comment));
		assertEquals("国产大飞机加油！", text(list.getChildAt(2), R.id.wb_comment));

		activity.findViewById(R.id.title_comment).performClick();
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_wb_comment", comment.getAction());
		assertEquals("3012", comment.getStringExtra("sid"));
		// The type extra tells the comment screen what to do: 1 from the comment button, 0 from
		// the forward button.
		assertEquals(1, comment.getIntExtra("type", 1));
		activity.findViewById(R.id.title_forwoarding).performClick();
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 1));

		list.getChildAt(0).findViewById(R.id.wb_myimageview_img).performClick();
		Dialog picture = ShadowDialog.getLatestDialog();
		picture.findViewById(R.id.title_download).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
		// The saved name ends with the picture's path /img/wb/3012_l.png with its slashes turned
		// into underscores.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("_img_wb_3012_l.png"));
	}

	@Test
	public void aRecreatedDetailHoldsOneListOfTheStatusAndItsComments() throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", true);
		Intent intent = new Intent("com.zgwz.activity_wb_info").putExtra("item", status("3012"));
		ActivityController<WeiBoInfoActivity> controller = Robolectric.buildActivity(
				WeiBoInfoActivity.class, intent).setup();
		// recreate destroys and rebuilds the activity; part_content must still hold one child, so
		// the fragment is not added a second time.
		controller.recreate();
		WeiBoInfoActivity activity = controller.get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.part_content)).getChildCount());
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
	}

	@Test
	public void unboundDetailShowsTheStatusAndSaysThereAreNoComments() throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", false);
		WeiBoInfoActivity activity = detail("3008");
		final WeiboInfoFragment fragment = (WeiboInfoFragment) activity
				.getSupportFragmentManager().findFragmentById(R.id.part_content);
		// Unbound, the footer says there are no comments and the comment adapter stays null, yet
		// the status still fills row 0.
		waitFor(() -> "暂无评论".equals(fragment.loadingText.getText().toString()));
		assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
		assertNull(fragment.adapter);
		fragment.listView.layout(0, 0, 480, 4000);
		assertEquals("【热词】你今天内卷了吗？", text(fragment.listView.getChildAt(0), R.id.wb_text));
	}

	@Test
	public void aCommentSentWhileBoundReachesTheStandInAndUnboundOpensBinding() throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", true);
		final WeiboCommentActivity sent = compose("3008", "说得对");
		waitFor(() -> sent.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The server puts a new comment first, so the first twenty must contain it.
		List<Items> comments = WeiboApi.getComments("sina", "3008", 1, 20);
		boolean found = false;
		for (Items item : comments) {
			// |= keeps found true once any comment matches.
			found |= "说得对".equals(item.des);
		}
		assertTrue(found);

		PerfHelper.setInfo("p_share_state_settingsina", false);
		WeiboCommentActivity activity = compose("3008", "再说一句");
		// Unbound, sending shows this toast and opens the bind screen instead.
		assertEquals("微博未绑定", ShadowToast.getTextOfLatestToast());
		Intent bind = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zgwz.activity_share_bind", bind.getAction());
		// The bind page URL is built on ApiUrls.baseUrl and ends with the account name.
		assertTrue(bind.getStringExtra("m_mainurl").startsWith(ApiUrls.baseUrl
				+ "/wb/bind_v2.php?"));
		assertTrue(bind.getStringExtra("m_mainurl").endsWith("&sname=sina"));
	}

	@Test
	public void theCounterRejectsEmptyAndTooLongTextBeforeSending() throws Exception {
		PerfHelper.setInfo("p_share_state_settingsina", true);
		WeiboCommentActivity activity = compose("3008", "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		StringBuilder text = new StringBuilder();
		// 141 characters, one over the 140 the toast names.
		for (int i = 0; i < 141; i++) {
			text.append('长');
		}
		activity = compose("3008", text.toString());
		assertEquals("-2", text(activity.getWindow().getDecorView(), R.id.wb_pinglun_zishu));
		assertEquals("字数不能超过140个，请编辑后再发送……", ShadowToast.getTextOfLatestToast());
		// Not finishing and no activity started: the over-long text was neither sent nor handed on
		// to binding.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
