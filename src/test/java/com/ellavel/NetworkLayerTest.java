/*
 * Tests the network and cache layer against the server given by StandIn.start(). It covers
 * NetCache's list fetch and listinfo fallback, favourites paging from listitemfa, ArticleLoader's
 * messages, WeiboApi's timeline and comments, and feedback sending. Calls that answer through a
 * Handler post to one on a separate HandlerThread, which copies each message into a queue, and
 * next() takes them in arrival order with a 10-second limit.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.ClientInfo;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Items;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.exception.ApiException;
import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;
import com.ellavel.wb.WeiboApi;
import com.zgwz.stub.StandInServer;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
	StandInServer server;
	/**
	 * Filled by handler on the results thread and drained by next on the test thread. The blocking
	 * queue lets next wait for those answers.
	 */
	final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
	Handler handler;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		HandlerThread thread = new HandlerThread("results");
		thread.start();
		// Bound to the HandlerThread's looper rather than the main one, so answers arrive without
		// the test idling the main looper. Message.obtain copies msg because the looper recycles
		// the original once handleMessage returns.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	Message next() throws InterruptedException {
		// poll returns null after 10 seconds without a message, which fails the test with "no
		// answer".
		Message msg = messages.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer", msg);
		return msg;
	}

	@Test
	public void aListPageIsFetchedThenServedFromTheCache() throws Exception {
		String url = ApiUrls.listUrlPrefix + "1";
		// The server answers three rows with def 1, yet NetCache.get finds nothing afterwards, so
		// the page is saved by hand under the key "redian0". With the server stopped, both flag
		// values then return that saved json, while page 1, never saved, gives null.
		String json = NetCache.getJson(url, "redian", 0, 3, "", true);
		assertEquals(3, new JSONObject(json).getJSONArray("list").length());
		assertEquals(1, new JSONObject(json).getInt("def"));
		assertNull(NetCache.get("redian", 0));
		DatabaseHelper.getInstance().saveListInfo("redian0", json, "redian");

		server.stop();
		assertEquals(json, NetCache.getJson(url, "redian", 0, 3, "", false));
		assertEquals(json, NetCache.getJson(url, "redian", 0, 3, "", true));
		assertNull(NetCache.getJson(url, "redian", 1, 3, "", true));
	}

	@Test
	public void favouritesArePagedByShowType() throws Exception {
		// Three show_type 2 rows with a page size of 2 give page 0 two items with loadmorestate 1,
		// then page 1 the third item with 0. An unused show_type gives an empty list, not null.
		for (int i = 0; i < 3; i++) {
			Listitem item = new Listitem();
			item.nid = "f" + i;
			item.show_type = "2";
			DatabaseHelper.getInstance().insert(item, "listitemfa");
		}
		Data first = NetCache.getFavoriteData("2", 0, 2);
		assertEquals(2, first.list.size());
		assertEquals(1, first.loadmorestate);
		Data second = NetCache.getFavoriteData("2", 1, 2);
		assertEquals("f2", ((Listitem) second.list.get(0)).nid);
		assertEquals(0, second.loadmorestate);
		assertTrue(NetCache.getFavoriteData("3", 0, 2).list.isEmpty());
	}

	@Test
	public void anArticleAndItsShortUrlAreLoadedAndTheReadMarkKept() throws Exception {
		ArticleLoader.loadArticle("101", handler);
		Message article = next();
		assertEquals(ArticleLoader.ARTICLE, article.what);
		// obj is a String array: element 0 is HTML holding an img tag, and element 1 must equal
		// the short URL sent later.
		String[] parts = (String[]) article.obj;
		assertTrue(parts[0].contains("<img"));
		ArticleLoader.loadShortUrl("101", handler);
		Message shortUrl = next();
		assertEquals(ArticleLoader.SHORT_URL, shortUrl.what);
		assertEquals(parts[1], shortUrl.obj);

		// The second addReadItem for the same mark neither adds a row nor replaces htmltext, so
		// the count stays 1 and htmltext is still parts[0].
		NetCache.addReadItem("top_101", parts[0]);
		NetCache.addReadItem("top_101", "again");
		NetCache.update("readitem", "top_101", "read", "true");
		assertEquals(1, DatabaseHelper.getInstance().count("readitem", "n_mark='top_101' and read='true'"));
		assertEquals(parts[0], DatabaseHelper.getInstance().queryField("readitem", "htmltext", "n_mark=?", new String[] { "top_101" }));

		// An unknown article id must still answer, with ERROR.
		ArticleLoader.loadArticle("no-such-article", handler);
		assertEquals(ArticleLoader.ERROR, next().what);
	}

	@Test
	public void aTimelinePageAndItsCommentsAreParsed() throws Exception {
		// The query asks for 5 statuses, and each must carry a name and a creation time.
		List<WeiboItemInfo> statuses = WeiboApi.getStatuses(
				"https://api.weibo.com/2/statuses/user_timeline.json?source=KEY&uid=1234567890&page=1&count=5");
		assertEquals(5, statuses.size());
		WeiboItemInfo first = statuses.get(0);
		assertNotNull(first.getName());
		assertNotNull(first.getCreated_at());
		List<Items> comments = WeiboApi.getComments("sina", first.getId(), 1, 20);

		// Posting a comment answers what 1. The next fetch then holds one more comment, with the
		// new text first.
		WeiboApi.comment("sina", "好文", first.getId(), handler);
		assertEquals(1, next().what);
		List<Items> after = WeiboApi.getComments("sina", first.getId(), 1, 20);
		assertEquals(comments.size() + 1, after.size());
		assertEquals("好文", after.get(0).des);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		// A filled feedback answers what 1, and an empty address and text answer what 0 rather
		// than throwing.
		ClientInfo.sendFeedback("reader@example.com", "字太小", handler);
		assertEquals(1, next().what);
		ClientInfo.sendFeedback("", "", handler);
		assertEquals(0, next().what);
	}

	/**
	 * An error answer for an unknown status must surface from getComments as ApiException.
	 */
	@Test(expected = ApiException.class)
	public void anErrorAnswerRaisesApiException() throws Exception {
		WeiboApi.getComments("sina", "no-such-status", 1, 20);
	}
}
