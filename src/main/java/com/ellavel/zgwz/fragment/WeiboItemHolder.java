/*
 * Holds the child views of one weibo row, looked up once, so that a recycled row can be filled
 * again without searching its layout.
 */
package com.ellavel.zgwz.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a weibo timeline row (wb_list_items), kept in the row's tag. */
public class WeiboItemHolder {
	TextView createTime;
	ImageView pictureMark;
	ImageView userImage;
	TextView userName;
	TextView text;
	FrameLayout imageFrame;
	LinearLayout retweetedLayout;
	TextView retweetedText;
	FrameLayout retweetedImageFrame;
	TextView source;
	TextView commentCount;
	TextView repostCount;
	TextView retweetedName;
}
