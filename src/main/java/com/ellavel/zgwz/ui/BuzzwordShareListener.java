/*
 * Maps each dialog row to a BDShare call, with the texts shaped for each target; a row beyond 6
 * does nothing.
 */
package com.ellavel.zgwz.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ellavel.app.ShareApplication;

/**
 * The buzzword reader's share dialog: the item's title with its short URL and picture, to the
 * target tapped in R.array.article_list_name (the cases follow that array's order).
 */
public class BuzzwordShareListener implements DialogInterface.OnClickListener {
	final ArticleActivity_Buzzword activity;

	public BuzzwordShareListener(ArticleActivity_Buzzword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title = activity.current_item.n_title;
		String url = activity.shorturl;
		// An empty shareURL becomes null, so BDShare treats the share as having no picture.
		String pic = TextUtils.isEmpty(activity.shareURL) ? null : activity.shareURL;
		switch (which) {
		case 0:
			BDShare.sharetoPlatform(BDShare.SHARE_WEIXIN, activity, title, "", url, null);
			break;
		case 1:
			BDShare.sharetoPlatform(BDShare.SHARE_WEIXIN_CIRCLE, activity, title, "", url, null);
			break;
		case 2:
			// The SMS share puts the bracketed title and the app introduction in the url slot,
			// with no short URL.
			BDShare.sharetoPlatform(BDShare.SHARE_SMS, activity, null, null, "【" + title + "】"
					+ ShareApplication.appIntroduces);
			break;
		case 3:
			// The short URL is folded into the title here, because BDShare leaves the url out of
			// the text it passes to WeibofenxiangActivity.
			BDShare.sharetoPlatform(BDShare.SHARE_SINA, activity, "【" + title + "】 " + url, null,
					null, pic);
			break;
		case 4:
			BDShare.sharetoPlatform(BDShare.SHARE_QZONE, activity, ShareApplication.appShareName,
					title, url, null);
			break;
		case 5:
			BDShare.sharetoPlatform(BDShare.SHARE_QQ, activity, "【" + title + "】", title, url, null);
			break;
		case 6:
			// The picture goes in the url slot, which BDShare sends as picurl because pic is null;
			// the short URL rides in the content instead.
			BDShare.sharetoPlatform(BDShare.SHARE_RENREN, activity, ShareApplication.appShareName,
					title + "点击链接   " + url, pic, null);
			break;
		}
	}
}
