package com.ellavel.zgwz.weibo;

import android.view.View;

import com.ellavel.loadimage.ImageLoader;
import com.ellavel.zgwz.fragment.ImageLoadTask;
import com.ellavel.loadimage.Utils;

import java.io.File;

/**
 * The picture dialog's download button: keeps the large picture (MRun's file, downloaded off the
 * main thread when missing) and toasts where it is.
 */
public class ImageDownloadListener implements View.OnClickListener {
	final WeiBoInfoActivity activity;
	final String url;

	public ImageDownloadListener(WeiBoInfoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		final File file = ImageLoadTask.file(url);
		new Thread() {
			public void run() {
				final boolean saved = file.isFile() || ImageLoader.download(url, file);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(saved ? "图片已保存到 " + file.getAbsolutePath() : "图片保存失败");
					}
				});
			}
		}.start();
	}
}
