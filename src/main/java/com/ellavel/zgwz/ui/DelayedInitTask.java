/*
 * Runs once the opening page is up; the isFinishing check skips setRead if the screen is already
 * closing.
 */
package com.ellavel.zgwz.ui;

/**
 * Marks the opening item read once its page is up, as onPageSelected does for the others, so
 * that its short URL is asked for too.
 */
public class DelayedInitTask implements Runnable {
	final ArticleActivity_Buzzword activity;

	public DelayedInitTask(ArticleActivity_Buzzword activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing())
			activity.setRead(activity.current_item);
	}
}
