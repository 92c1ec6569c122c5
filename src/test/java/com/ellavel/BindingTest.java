/*
 * Each test starts the local server and marks the sina account unbound, then drives one activity
 * directly with the intent other screens would send. The first test follows the bind page's link
 * through the web client. The second checks the share screen's length guard and its move to
 * binding.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.ellavel.zgwz.ui.WeiboBangdingActivity;
import com.ellavel.zgwz.ui.WeibofenxiangActivity;
import com.utils.PerfHelper;
import com.zgwz.R;
import com.zgwz.stub.StandInServer;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a share account, and the share screen's bind check. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// Both keys end in the account name sina, as ShareItemClickListener builds them, so no
		// earlier test's binding carries over.
		PerfHelper.setInfo("p_share_state_settingsina", false);
		PerfHelper.setInfo("p_share_name_settingsina", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theBindPageIsLoadedAndItsResultStoresTheAccount() throws Exception {
		// pid 1 is FinalVariable.pid; the empty uid assumes p_user_setting is unset.
		String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php?pid=1&cid=3&uid=&sname=sina";
		Intent intent = new Intent("com.zgwz.activity_share_bind").putExtra("m_mainurl", bindUrl)
				.putExtra("sname", "sina");
		WeiboBangdingActivity bind = Robolectric.buildActivity(WeiboBangdingActivity.class, intent)
				.setup().get();
		WebView web = (WebView) bind.findViewById(R.id.wb_bangding_webview);
		// Up to 100 waits of 50 ms, idling the main looper, until the web view has been asked to
		// load the bind URL.
		for (int i = 0; i < 100 && !bindUrl.equals(shadowOf(web).getLastLoadedUrl()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(bindUrl, shadowOf(web).getLastLoadedUrl());
		assertEquals("新浪微博绑定",
				((TextView) bind.findViewById(R.id.bind_bangding_titletext)).getText().toString());

		// the page's bind link, as the user taps it
		String page = HttpRequester.request(bindUrl, new ArrayList<NameValuePair>());
		// Fetches the same page over HTTP to find the link a user would tap; &amp; is unescaped as
		// a browser would do.
		Matcher link = Pattern.compile("href=\"([^\"]*bind_result[^\"]*)\"").matcher(page);
		assertTrue(link.find());
		String result = link.group(1).replace("&amp;", "&");
		// The bind page itself loads in the web view (false), while the result link is caught
		// (true); catching it stores the bound state and name and ends the screen.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bindUrl));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result));
		assertTrue(PerfHelper.getBooleanData("p_share_state_settingsina"));
		assertEquals("reader_sina", PerfHelper.getStringData("p_share_name_settingsina"));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void anUnboundAccountIsSentToTheBindPageInsteadOfSharing() throws Exception {
		Intent intent = new Intent().putExtra("sname", "sina").putExtra("title", "标题")
				.putExtra("shorturl", "【标题】 http://s/1").putExtra("picurl", "/img/waimei/101.png");
		WeibofenxiangActivity share = Robolectric.buildActivity(WeibofenxiangActivity.class, intent)
				.setup().get();
		// With sina unbound the screen says so, and the text starts filled with the short URL
		// passed in.
		assertEquals("未绑定", ((TextView) share.findViewById(R.id.share_bind_text)).getText());
		assertEquals("分享到新浪微博", ((TextView) share.findViewById(R.id.share_title)).getText());
		EditText text = (EditText) share.findViewById(R.id.share_conmment);
		String filled = text.getText().toString();
		assertTrue(filled.startsWith("【标题】 http://s/1"));
		// 141 copies of one wide character, one past the 140 the toast names, put the counter at
		// -1.
		text.setText(new String(new char[141]).replace('\0', '字'));
		TextView counter = (TextView) share.findViewById(R.id.share_textview);
		assertEquals("还可以输入-1字", counter.getText().toString());
		share.findViewById(R.id.share_btn).performClick();
		assertEquals("字数不能超过140个字，请编辑后再进行分享", ShadowToast.getTextOfLatestToast());
		// A refused share starts nothing and leaves the loading view hidden.
		assertEquals(null, shadowOf(share).getNextStartedActivity());
		assertEquals(View.GONE, share.findViewById(R.id.loading).getVisibility());

		text.setText(filled);
		share.findViewById(R.id.share_btn).performClick();
		// The normal text on an unbound account leads to the bind page, with the same URL
		// ShareItemClickListener builds, and the share screen stays open behind it.
		Intent bind = shadowOf(share).getNextStartedActivity();
		assertEquals("com.zgwz.activity_share_bind", bind.getAction());
		assertEquals(ApiUrls.baseUrl + "/wb/bind_v2.php?pid=1&cid=3&uid="
				+ PerfHelper.getStringData("p_user_setting") + "&sname=sina",
				bind.getStringExtra("m_mainurl"));
		assertFalse(share.isFinishing());
	}
}
