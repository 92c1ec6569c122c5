/*
 * Receives the comment list's loaded Data and writes its count into how_text as a total line; a
 * null count leaves the earlier text standing.
 */
package com.ellavel.zgwz.ui;

import com.ellavel.entity.Data;
import com.ellavel.zgwz.fragment.ReflashTotalListener;

/** Shows the comments' total count above the list. */
public class CommentsReflashListener implements ReflashTotalListener {
	final ArticleCommentsActivity activity;

	public CommentsReflashListener(ArticleCommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setData(Data data) {
		if (data.count != null)
			activity.how_text.setText("共" + data.count + "条评论");
	}
}
