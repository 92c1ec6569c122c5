/*
 * Runs on the looper it was built for and turns the article fragment's messages into work. Message
 * 1001 starts LoadArticleTask on a new thread, and ArticleLoader's answers come back here to be
 * stored, shown or reported. An article answer is saved in the readitem cache, keyed by the list
 * item's n_mark, before the WebView loads it.
 */
package com.ellavel.basefragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.apptime.TimeRecord;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;
import com.utils.PerfHelper;

/**
 * The article fragment's messageHandler: 1001 starts the load; ArticleLoader's article is stored
 * in readitem and shown, its short URL kept, its error shown.
 */
public class ArticleHandler extends Handler {
	final AraticleFragment fragment;

	public ArticleHandler(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A released fragment takes no more answers.
		if (!fragment.active || fragment.webView == null)
			return;
		Listitem item = fragment.listItem;
		switch (msg.what) {
		case 1001:
			new Thread(new LoadArticleTask(fragment)).start();
			break;
		case ArticleLoader.ARTICLE:
			// obj: html, short URL, share picture
			String[] article = (String[]) msg.obj;
			fragment.shortUrl = article[1];
			// The row is added before the three updates that fill its other fields.
			NetCache.addReadItem(item.n_mark, article[0]);
			NetCache.update("readitem", item.n_mark, "shorturl", article[1]);
			NetCache.update("readitem", item.n_mark, "share_image", article[2]);
			// As on the cached path, only the page the pager shows is marked read.
			if (AraticleFragment.viewPager == null
					|| AraticleFragment.viewPager.getCurrentItem() == fragment.position) {
				NetCache.update("readitem", item.n_mark, "read", "true");
			}
			// The base URL carries the font size and mode settings, and relative references in the
			// page resolve against it.
			String url = ApiUrls.baseUrl + "?&fontsize="
					+ PerfHelper.getStringData("p_text_setting") + "&mode="
					+ PerfHelper.getStringData(PerfHelper.P_DATE_MODE) + "&";
			fragment.webView.loadDataWithBaseURL(url, article[0], "text/html", "utf-8", null);
			// The reading span is tagged net and starts at fragment.startTime.
			fragment.usageTimer = new TimeRecord(fragment.startTime, "article", item.nid, "net");
			break;
		case ArticleLoader.SHORT_URL:
			fragment.shortUrl = (String) msg.obj;
			NetCache.update("readitem", item.n_mark, "shorturl", fragment.shortUrl);
			break;
		case ArticleLoader.ERROR:
			// obj is shown whatever its type; String.valueOf turns null into the text "null".
			String text = String.valueOf(msg.obj);
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.loadingText.setVisibility(View.VISIBLE);
			fragment.loadingText.setText(text);
			Utils.showToast(text);
			break;
		}
	}
}
