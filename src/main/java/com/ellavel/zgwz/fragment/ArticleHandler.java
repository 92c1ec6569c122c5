/*
 * One handler class serves two kinds of page, chosen by constructor. With an article fragment it
 * defers wholly to the base handler; with a buzzword page it keeps only short-URL answers.
 */
package com.ellavel.zgwz.fragment;

import android.os.Message;

import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;

/**
 * The readers' pages' handler. A MyAraticleFragment's messages are the article fragment's own
 * (the load, the article, its short URL, errors); a buzzword page only asks for its short URL,
 * which is kept in its readitem row.
 */
public class ArticleHandler extends com.ellavel.basefragment.ArticleHandler {
	final AraticleFragment_buzzword buzzword;

	public ArticleHandler(MyAraticleFragment fragment) {
		super(fragment);
		this.buzzword = null;
	}

	public ArticleHandler(AraticleFragment_buzzword fragment) {
		// The base handler gets no fragment here, and handleMessage never reaches it while
		// buzzword is set.
		super(null);
		this.buzzword = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (buzzword == null) {
			super.handleMessage(msg);
		} else if (msg.what == ArticleLoader.SHORT_URL && buzzword.active) {
			buzzword.shortUrl = (String) msg.obj;
			NetCache.update("readitem", buzzword.item.n_mark, "shorturl", buzzword.shortUrl);
		}
	}
}
