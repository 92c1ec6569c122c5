package com.ellavel.zgwz.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ellavel.loadimage.ImageLoader;
import com.ellavel.loadimage.Utils;

import java.io.File;

/**
 * The picture dialog's download button (in both readers): keeps the picture in the file cache
 * (fetched off the main thread when it is not there yet) and toasts where it is.
 */
public class DownloadClickListener implements View.OnClickListener {
	final Fragment fragment;
	final String url;

	public DownloadClickListener(Fragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		final File file = ImageLoadTask.file(url);
		new Thread() {
			public void run() {
				final boolean saved = file.isFile() || ImageLoader.download(url, file);
				Utils.handler.post(new Runnable() {
					public void run() {
						Utils.showToast(saved ? "图片已保存到 " + file.getAbsolutePath() : "图片保存失败");
					}
				});
			}
		}.start();
	}
}
