/*
 * Connects the article fragment to its WebView. The fragment decides every link the page follows.
 * When a page finishes on a live fragment, the loading views are hidden, the stored font size and
 * the day/night mode are applied, and the fragment is marked loaded and told its content is ready.
 */
package com.ellavel.basefragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.utils.PerfHelper;

/**
 * The article page's WebViewClient: links go through the fragment's shouldInterceptUrl; a
 * finished page hides the loading text and gets the font size and day/night scripts.
 */
public class WebClient extends WebViewClient {
	final AraticleFragment fragment;

	public WebClient(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading the URL itself; false lets it load as
		// usual.
		return fragment.shouldInterceptUrl(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A released fragment has no WebView left to set up.
		if (!fragment.active || fragment.webView == null)
			return;
		fragment.loadingText.setVisibility(View.GONE);
		fragment.loadingView.setVisibility(View.GONE);
		String size = PerfHelper.getStringData("p_text_setting");
		// An unset setting injects no script, so the page keeps its own font size; loaded and
		// onContentReady come only after both scripts are queued.
		if (!TextUtils.isEmpty(size))
			view.loadUrl("javascript:fontSize('" + size + "')");
		fragment.applyDayNightMode();
		fragment.loaded = true;
		fragment.onContentReady();
	}
}
