/*
 * Takes ArticleLoader's SHORT_URL reply on the main thread and keeps it on the activity for
 * sharing. It also writes the URL into the readitem cache under the current item's n_mark, and
 * ignores all other messages.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;

import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;

/** Keeps the short URL the buzzword reader asked for, for the shown item's share. */
public class BuzzwordHandler extends Handler {
	final ArticleActivity_Buzzword activity;

	public BuzzwordHandler(ArticleActivity_Buzzword activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ArticleLoader.SHORT_URL) {
			activity.shorturl = (String) msg.obj;
			NetCache.update("readitem", activity.current_item.n_mark, "shorturl", activity.shorturl);
		}
	}
}
