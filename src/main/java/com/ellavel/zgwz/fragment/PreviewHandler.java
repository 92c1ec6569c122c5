/*
 * Same shape as ImageLoadCallback, but it writes through the buzzword page's bitmap and
 * previewImage fields.
 */
package com.ellavel.zgwz.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ellavel.loadimage.Utils;

/**
 * Shows the buzzword's large picture once BuzzwordImageLoadTask has it (what 1), else says it
 * failed.
 */
public class PreviewHandler extends Handler {
	final AraticleFragment_buzzword fragment;

	public PreviewHandler(AraticleFragment_buzzword fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.bitmap = (Bitmap) msg.obj;
			fragment.previewImage.setVisibility(View.VISIBLE);
			fragment.previewImage.setImageBitmap(fragment.bitmap);
		} else {
			Utils.showToast("图片加载失败");
		}
	}
}
