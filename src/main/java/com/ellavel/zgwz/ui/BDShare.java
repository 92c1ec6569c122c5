/*
 * Every platform value other than SMS, SHARE_SINA and SHARE_RENREN takes the chooser path,
 * including values beyond 6, so both Weixin targets, Qzone and QQ share the same way. The
 * five-argument overload passes a null picture.
 */
package com.ellavel.zgwz.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ellavel.baseui.BaseArticleActivity;

/**
 * Shares to the targets of R.array.article_list_name, whose order the SHARE_ values follow. SMS
 * goes through Android's SMS intent, Sina and Renren through WeibofenxiangActivity, the others
 * through Android's send intent. The texts given are joined, empty ones left out.
 */
public class BDShare {
	public static final int SHARE_WEIXIN = 0;
	public static final int SHARE_WEIXIN_CIRCLE = 1;
	public static final int SHARE_SMS = 2;
	public static final int SHARE_SINA = 3;
	public static final int SHARE_QZONE = 4;
	public static final int SHARE_QQ = 5;
	public static final int SHARE_RENREN = 6;

	public static void sharetoPlatform(int platform, Activity activity, String title,
			String content, String url) {
		sharetoPlatform(platform, activity, title, content, url, null);
	}

	/** pic is the picture to share; Renren's callers give it as url. */
	public static void sharetoPlatform(int platform, Activity activity, String title,
			String content, String url, String pic) {
		Intent intent;
		if (platform == SHARE_SMS) {
			// An smsto: URI with no number leaves the user to pick the recipient in the SMS app.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", join(title, content, url));
		} else if (platform == SHARE_SINA || platform == SHARE_RENREN) {
			intent = new Intent(activity, WeibofenxiangActivity.class);
			intent.putExtra("sname", platform == SHARE_SINA ? "sina" : "renren");
			intent.putExtra("title", title);
			// The url is left out of shorturl here; it travels as picurl instead whenever no
			// picture is given.
			intent.putExtra("shorturl", join(title, content, null));
			intent.putExtra("picurl", pic != null ? pic : url);
			// ispic is "1" whenever a picture or a url exists, so a url with no picture still
			// counts, since it becomes the picurl.
			intent.putExtra("ispic", pic != null || url != null ? "1" : "0");
			// The article id is added only when sharing from an article screen that has a current
			// item.
			if (activity instanceof BaseArticleActivity
					&& ((BaseArticleActivity) activity).mCurrentItem != null) {
				intent.putExtra("aid", ((BaseArticleActivity) activity).mCurrentItem.nid);
			}
		} else {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, join(title, content, url));
			// A null chooser title leaves the system's default heading in place.
			intent = Intent.createChooser(send, null);
		}
		activity.startActivity(intent);
	}

	private static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				// A space goes only between kept parts, so join("A", "", null, "B") gives "A B",
				// and all-empty parts give "".
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		return text.toString();
	}
}
