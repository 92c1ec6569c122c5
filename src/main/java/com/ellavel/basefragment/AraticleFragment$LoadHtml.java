package com.ellavel.basefragment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object the article page's script reaches as "loadhtml": a tapped picture calls
 * loadhtml.showImage(src, title), a tapped link loadhtml.openUrl(url). The script calls come on
 * the WebView's own thread, so each is handed to the main thread.
 */
public class AraticleFragment$LoadHtml {
	final AraticleFragment fragment;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AraticleFragment$LoadHtml(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	/** Shows the picture in the fragment's image dialog. */
	@JavascriptInterface
	public void showImage(final String src, final String title) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (src != null && fragment.webView != null)
					fragment.showImageDialog(src, title);
			}
		});
	}

	/** A link the fragment does not take itself opens in the page's WebView. */
	@JavascriptInterface
	public void openUrl(final String url) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (url != null && !fragment.shouldInterceptUrl(url) && fragment.webView != null)
					fragment.webView.loadUrl(url);
			}
		});
	}
}
