/*
 * Passes the URL and the same cache file ImageLoadTask uses to ImageLoader.save, so a picture
 * fetched for display and one downloaded share one file.
 */
package com.ellavel.zgwz.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ellavel.loadimage.ImageLoader;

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
		ImageLoader.save(url, ImageLoadTask.file(url));
	}
}
