/*
 * Passes the tapped row straight to BDShare as the platform, so the dialog's rows must follow the
 * order of the SHARE_ constants.
 */
package com.ellavel.zgwz.ui;

import android.content.DialogInterface;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.ApiUrls;

/**
 * The picture viewer's share dialog (R.array.article_list_name, in BDShare's SHARE_ order): the
 * shown picture's title (shareTitle) with the app's line, and the picture.
 */
public class PicShareListener implements DialogInterface.OnClickListener {
	final PicInfoActivity activity;

	public PicShareListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no current image or no icon the picture is null, so a SHARE_SINA or SHARE_RENREN
		// share goes out with ispic "0", because url is null too.
		String pic = activity.current_image != null && activity.current_image.icon != null
				? ApiUrls.resolve(activity.current_image.icon) : null;
		BDShare.sharetoPlatform(which, activity, "【" + activity.shareTitle + "】",
				ShareApplication.appIntroduces, null, pic);
	}
}
