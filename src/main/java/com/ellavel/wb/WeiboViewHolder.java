/*
 * Plain field holder: each field keeps one view of a weibo row, from the poster's name and picture
 * to the retweet's text, its picture frame, and the comment and repost counts.
 */
package com.ellavel.wb;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a weibo row or of the detail's header, kept in the view's tag. */
public class WeiboViewHolder {
	TextView createTime;
	ImageView noPicIcon;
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
