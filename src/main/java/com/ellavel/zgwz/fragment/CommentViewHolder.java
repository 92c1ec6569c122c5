/*
 * Plain holder of three text views, with no behaviour.
 */
package com.ellavel.zgwz.fragment;

import android.widget.TextView;

/** A comment row's views: the commenter's name, the date and the text. */
public class CommentViewHolder {
	TextView titleView;
	TextView dateView;
	TextView desView;
}
