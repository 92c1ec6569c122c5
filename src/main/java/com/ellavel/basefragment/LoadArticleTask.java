/*
 * Runs ArticleLoader.loadArticle for the fragment's list item id on the thread that runs it.
 * ArticleHandler starts it on a new thread for message 1001.
 */
package com.ellavel.basefragment;

import com.ellavel.net.ArticleLoader;

/** Asks the server for the fragment's article; the answer goes to its messageHandler. */
public class LoadArticleTask implements Runnable {
	final AraticleFragment fragment;

	public LoadArticleTask(AraticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArticleLoader.loadArticle(fragment.listItem.nid, fragment.messageHandler);
	}
}
