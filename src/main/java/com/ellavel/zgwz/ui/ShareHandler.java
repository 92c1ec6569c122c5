/*
 * Runs on the thread that created it and switches on what; each branch reads obj in its own form.
 */
package com.ellavel.zgwz.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.loadimage.Utils;
import com.ellavel.net.ArticleLoader;

/**
 * The share screen's answers: the article (its short URL fills the text), the share sent (toast,
 * then the screen ends) or an error (toast).
 */
public class ShareHandler extends Handler {
	final WeibofenxiangActivity activity;

	public ShareHandler(WeibofenxiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hidden for every answer, even for a what that no case matches.
		activity.load.setVisibility(View.GONE);
		switch (msg.what) {
		case ArticleLoader.ARTICLE:
			// For ARTICLE, obj is a String array whose second entry is the short URL.
			activity.mShorturl = ((String[]) msg.obj)[1];
			activity.comment_view.setText(activity.mShorturl + " [分享自示例刊物 Android客户端]");
			break;
		case ArticleLoader.SHARED:
			Utils.showToast(String.valueOf(msg.obj));
			// Only a sent share ends the screen; after an error the screen stays so the user can
			// try again.
			activity.finish();
			break;
		case ArticleLoader.ERROR:
			Utils.showToast(String.valueOf(msg.obj));
			break;
		}
	}
}
