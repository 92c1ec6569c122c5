/*
 * Watches navigation inside the bind WebView and catches the bind result before that page loads.
 */
package com.ellavel.zgwz.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

/**
 * The bind page's client: the page ends at its result URL (/wb/bind_result?sname=..&name=..),
 * whose account is stored as bound (p_share_state_setting<sname>, p_share_name_setting<sname>)
 * before the screen ends. Other pages load in the view, the loading view shown meanwhile.
 */
public class BindingWebViewClient extends WebViewClient {
	final WeiboBangdingActivity activity;

	public BindingWebViewClient(WeiboBangdingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// Returning false lets the WebView load any other URL itself; only paths ending in
		// /wb/bind_result are taken over.
		if (uri.getPath() == null || !uri.getPath().endsWith("/wb/bind_result"))
			return false;
		// sname is appended to both preference keys: with sname "sina", p_share_state_settingsina
		// is stored as true and p_share_name_settingsina holds the name.
		String sname = uri.getQueryParameter("sname");
		PerfHelper.setInfo("p_share_state_setting" + sname, true);
		PerfHelper.setInfo("p_share_name_setting" + sname, uri.getQueryParameter("name"));
		Utils.showToast("绑定成功");
		activity.finish();
		// Returning true stops the WebView from loading the result page while the screen closes.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Any finished page, including an error page, hides the loading view.
		activity.loading.setVisibility(View.GONE);
	}
}
