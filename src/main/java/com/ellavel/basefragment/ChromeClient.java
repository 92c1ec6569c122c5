/*
 * Feeds the WebView's loading progress into the article fragment's loadingText, but only while
 * that text is visible. For example, progress 40 shows as the loading string followed by 40%.
 */
package com.ellavel.basefragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ellavel.R;

/** Shows the article page's loading progress in the fragment's loading text. */
public class ChromeClient extends WebChromeClient {
	final AraticleFragment fragment;

	public ChromeClient(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The end of loading is WebClient.onPageFinished's.
		if (newProgress < 100 && fragment.loadingText != null
				&& fragment.loadingText.getVisibility() == View.VISIBLE) {
			fragment.loadingText.setText(view.getContext().getString(R.string.loading)
					+ newProgress + "%");
		}
	}
}
