/*
 * Receives ImageLoadTask's result on the handler's thread and stores the bitmap on the fragment
 * before showing it in the given view.
 */
package com.ellavel.zgwz.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ellavel.loadimage.Utils;

/** Shows the article's large picture once ImageLoadTask has it (what 1), else says it failed. */
public class ImageLoadCallback extends Handler {
	final MyAraticleFragment fragment;
	final ImageView imageview;

	public ImageLoadCallback(MyAraticleFragment fragment, ImageView imageview) {
		this.fragment = fragment;
		this.imageview = imageview;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other code, which ImageLoadTask sends as 0 for a null bitmap, shows the fixed
		// failure toast.
		if (msg.what == 1) {
			fragment.bitmap = (Bitmap) msg.obj;
			imageview.setVisibility(View.VISIBLE);
			imageview.setImageBitmap(fragment.bitmap);
		} else {
			Utils.showToast("图片加载失败");
		}
	}
}
