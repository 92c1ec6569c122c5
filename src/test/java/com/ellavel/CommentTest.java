/*
 * Each test opens the comment screens straight from their intents against the local server, then
 * waits on the main looper for loads to land. Article 101 has comments from users and from media,
 * 102 takes a new comment, 103 has none, and 104 is written to after binding.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.zgwz.ui.ArticleCommentActivity;
import com.ellavel.zgwz.ui.ArticleCommentsActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Comment lists and writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Only the bound flag is reset; the last test sets the name itself.
		PerfHelper.setInfo("p_share_state_settingsina", false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 200 times, 50 ms apart, idling the main looper in between, then fails with
	 * "timed out" if the condition still does not hold.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** The comment list as the reader's comment link or button starts it. */
	static ArticleCommentsActivity openList(String id, boolean media) {
		Intent intent = new Intent("com.zgwz.activity_article_comment_list");
		intent.putExtra("id", id);
		// The media extra switches the list to media comments, which have other names.
		if (media)
			intent.putExtra("media_comment", true);
		return Robolectric.buildActivity(ArticleCommentsActivity.class, intent).setup().get();
	}

	/** The names on the list's rows, once it has any. */
	static String firstName(ArticleCommentsActivity list) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.listview);
		// Waits until the adapter holds more than two rows, then reads the title of the row at
		// position 1, not 0.
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 2);
		View row = view.getAdapter().getView(1, null, view);
		return ((TextView) row.findViewById(R.id.listitem_title)).getText().toString();
	}

	static String count(ArticleCommentsActivity list) {
		return ((TextView) list.findViewById(R.id.how_comments)).getText().toString();
	}

	/**
	 * Builds the compose screen through setup and types the text, which the counter reflects at
	 * once.
	 */
	ArticleCommentActivity compose(Intent intent, String text) {
		ArticleCommentActivity compose = Robolectric.buildActivity(ArticleCommentActivity.class,
				intent).setup().get();
		((EditText) compose.findViewById(R.id.comment_article)).setText(text);
		return compose;
	}

	static Intent composeIntent(String id) {
		return new Intent("com.zgwz.activity_article_comment").putExtra("id", id);
	}

	@Test
	public void theListsShowTheCommentsTheirCountAndTheEmptyText() throws Exception {
		ArticleCommentsActivity users = openList("101", false);
		assertEquals("北京网友", firstName(users));
		assertEquals("共2条评论", count(users));

		ArticleCommentsActivity media = openList("101", true);
		assertEquals("人民网", firstName(media));
		// The media list hides the write-comment button.
		assertEquals(View.GONE, media.findViewById(R.id.article_comment_img).getVisibility());

		ArticleCommentsActivity none = openList("103", false);
		TextView empty = (TextView) none.findViewById(R.id.text_no_data);
		// Article 103 has no comments, so the empty text shows instead of rows.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("还没有评论，快去写评论吧！", empty.getText().toString());
	}

	@Test
	public void aRecreatedListHoldsOneListOfTheComments() throws Exception {
		Intent intent = new Intent("com.zgwz.activity_article_comment_list").putExtra("id", "101");
		ActivityController<ArticleCommentsActivity> controller = Robolectric.buildActivity(
				ArticleCommentsActivity.class, intent).setup();
		controller.recreate();
		ArticleCommentsActivity users = controller.get();
		// After recreate the content view holds a single child, so the list is not added twice,
		// and its rows and count load again.
		assertEquals(1, ((ViewGroup) users.findViewById(R.id.content)).getChildCount());
		assertEquals("北京网友", firstName(users));
		assertEquals("共2条评论", count(users));
	}

	@Test
	public void aWrittenCommentReachesTheServerAndTheListShowsIt() throws Exception {
		ArticleCommentsActivity list = openList("102", false);
		// Waiting for rows first makes sure the list is loaded before its write button is used.
		firstName(list);
		list.findViewById(R.id.article_comment_img).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		// A copy of the started intent feeds the compose screen, while the original is kept to
		// hand the result back to the list.
		ArticleCommentActivity compose = compose(new Intent(started), "写得真好");
		compose.findViewById(R.id.send_btn).performClick();
		waitFor(() -> compose.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Result code 1 tells the list a comment was sent.
		assertEquals(1, shadowOf(compose).getResultCode());

		// Given result 1, the list reloads and shows the new guest comment first, with its text;
		// leaving by the back button then passes 1 on.
		shadowOf(list).receiveResult(started, 1, null);
		waitFor(() -> "游客".equals(firstName(list)));
		ListView view = (ListView) list.findViewById(R.id.listview);
		View row = view.getAdapter().getView(1, null, view);
		assertEquals("写得真好", ((TextView) row.findViewById(R.id.listitem_des)).getText().toString());
		list.findViewById(R.id.title_back).performClick();
		assertEquals(1, shadowOf(list).getResultCode());
	}

	@Test
	public void theCounterAllows140WideCharactersAndNoEmptyText() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 140; i++)
			text.append('评');
		// 140 wide characters leave exactly 0; one more narrow letter already reads -1, and
		// sending is refused.
		ArticleCommentActivity compose = compose(composeIntent("101"), text.toString());
		TextView counter = (TextView) compose.findViewById(R.id.zishu_textView);
		assertEquals("0", counter.getText().toString());
		((EditText) compose.findViewById(R.id.comment_article)).append("a");
		assertEquals("-1", counter.getText().toString());
		compose.findViewById(R.id.send_btn).performClick();
		assertEquals("字数不能超过140个，请编辑后再发送", ShadowToast.getTextOfLatestToast());

		((EditText) compose.findViewById(R.id.comment_article)).setText("");
		// An empty text shows the full 140 but cannot be sent, and the screen stays open.
		assertEquals("140", counter.getText().toString());
		compose.findViewById(R.id.send_btn).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void whenBindingIsNeededAGuestIsSentToBindSinaAndABoundUserCommentsByName()
			throws Exception {
		ArticleCommentActivity guest = compose(composeIntent("104"), "不错");
		// The private mCommentNeedBind is set by reflection so that the send path requires a bound
		// account.
		java.lang.reflect.Field needBind = ArticleCommentActivity.class
				.getDeclaredField("mCommentNeedBind");
		needBind.setAccessible(true);
		needBind.set(guest, true);
		// The guest, unbound since setUp, is sent to the sina bind page with a toast, and the
		// compose screen stays.
		guest.findViewById(R.id.send_btn).performClick();
		Intent bind = shadowOf(guest).getNextStartedActivity();
		assertEquals("com.zgwz.activity_share_bind", bind.getAction());
		assertEquals("sina", bind.getStringExtra("sname"));
		String url = bind.getStringExtra("m_mainurl");
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/wb/bind_v2\\.php\\?pid=1&cid=3&uid=.*&sname=sina"));
		assertEquals("请先绑定新浪微博，再进行评论", ShadowToast.getTextOfLatestToast());
		assertFalse(guest.isFinishing());

		PerfHelper.setInfo("p_share_state_settingsina", true);
		PerfHelper.setInfo("p_share_name_settingsina", "reader_sina");
		// Once bound with a name, sending starts nothing, finishes the screen, and lists the new
		// comment first under that name.
		guest.findViewById(R.id.send_btn).performClick();
		assertNull(shadowOf(guest).getNextStartedActivity());
		waitFor(() -> guest.isFinishing());
		assertEquals("reader_sina", firstName(openList("104", false)));
	}
}
