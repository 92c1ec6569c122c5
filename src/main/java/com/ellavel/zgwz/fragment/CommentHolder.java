/*
 * Holds a weibo comment row's name, time and text views, together with the detail fragment that
 * owns the row.
 */
package com.ellavel.zgwz.fragment;

import android.widget.TextView;

/** The views of a comment row under a weibo (listitem_wb_comments). */
public class CommentHolder {
	final WeiboInfoFragment fragment;
	TextView nameView;
	TextView timeView;
	TextView commentView;

	public CommentHolder(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}
}
