/*
 * Recomputes the counter after every edit from the weight of the whole text, not just the change.
 */
package com.ellavel.zgwz.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The comment's counter: the wide characters still free of 140 (maxWeight 280 halves, a wide
 * character weighing 2); below 0 once the text is too long, e.g. 141 wide characters give -1.
 */
public class CommentTextWatcher implements TextWatcher {
	final ArticleCommentActivity activity;

	public CommentTextWatcher(ArticleCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int left = activity.maxWeight - ArticleCommentActivity.getCharacterNum(s.toString());
		// The division rounds down: a weight of 3 leaves 277, shown as 138, and a left of -1 shows
		// -1 rather than 0.
		activity.zishu_textView.setText(String.valueOf((int) Math.floor(left / 2.0)));
	}
}
