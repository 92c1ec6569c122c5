/*
 * Each click passes the URL, and the file ImageLoadTask.file maps it to, into ImageLoader.save.
 * LargeImageLoadTask loads into that same file, so both use one cache file per URL.
 */
package com.ellavel.zgwz.weibo;

import android.view.View;

import com.ellavel.loadimage.ImageLoader;
import com.ellavel.zgwz.fragment.ImageLoadTask;

/**
 * The picture dialog's download button: keeps the large picture (LargeImageLoadTask's file,
 * downloaded off the main thread when missing) and toasts where it is.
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
		ImageLoader.save(url, ImageLoadTask.file(url));
	}
}
