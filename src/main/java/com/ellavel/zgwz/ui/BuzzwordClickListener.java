/*
 * Routes every toolbar tap to ArticleActivity_Buzzword.things along with the tapped view, so one
 * listener can serve all the buttons.
 */
package com.ellavel.zgwz.ui;

import android.view.View;

/** The buzzword reader's toolbar buttons go to its things. */
public class BuzzwordClickListener implements View.OnClickListener {
	final ArticleActivity_Buzzword activity;

	public BuzzwordClickListener(ArticleActivity_Buzzword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.things(v);
	}
}
