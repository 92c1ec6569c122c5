/*
 * loaded may be called from any thread: it posts to the main thread, toasts on failure, and
 * otherwise shows the bitmap and keeps it in activity.bitmap.
 */
package com.ellavel.zgwz.weibo;

import android.graphics.Bitmap;
import android.view.View;

import com.ellavel.loadimage.Utils;

/**
 * Shows a downloaded large picture in the weibo detail's picture dialog, on the main thread,
 * if the dialog still waits for that URL.
 */
public class ImageLoadCallback {
	final WeiBoInfoActivity activity;

	public ImageLoadCallback(WeiBoInfoActivity activity) {
		this.activity = activity;
	}

	/** bitmap: the picture of url, or null when it could not be loaded. Any thread. */
	public void loaded(final String url, final Bitmap bitmap) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bitmap == null) {
					Utils.showToast("图片加载失败");
					return;
				}
				// The dialog image's tag names the URL it waits for, so a late result for another
				// picture is dropped.
				if (activity.image != null && url.equals(activity.image.getTag())) {
					activity.bitmap = bitmap;
					activity.image.setVisibility(View.VISIBLE);
					activity.image.setImageBitmap(bitmap);
				}
			}
		});
	}
}
