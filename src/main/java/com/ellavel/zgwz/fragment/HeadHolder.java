/*
 * Field-only holder for the weibo detail header: the poster's name, logo and date, the text and
 * picture frame, the retweeted part, the source and both counts.
 */
package com.ellavel.zgwz.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of the weibo detail's header (wb_info_head), kept in its tag. */
public class HeadHolder {
	TextView dateView;
	ImageView noPicView;
	ImageView logoView;
	TextView nameView;
	TextView textView;
	FrameLayout imageLayout;
	LinearLayout retweetedLayout;
	TextView statusView;
	FrameLayout retweetedImageLayout;
	TextView sourceView;
	TextView commentCountView;
	TextView repostCountView;
	TextView retweetedNameView;
}
