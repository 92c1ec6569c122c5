/*
 * run blocks in ImageLoader.load with the URL and the file ImageLoadTask.file maps it to. It then
 * hands the result to the callback, which moves to the main thread itself, so run may go on any
 * thread.
 */
package com.ellavel.zgwz.weibo;

import com.ellavel.loadimage.ImageLoader;
import com.ellavel.zgwz.fragment.ImageLoadTask;

/**
 * Downloads a weibo's large picture into its cache file ("bmiddle_" plus the URL's name under
 * image/), then hands it, or null when it failed, to the callback.
 */
public class LargeImageLoadTask implements Runnable {
	final WeiBoInfoActivity activity;
	final String url;
	final ImageLoadCallback callback;

	public LargeImageLoadTask(WeiBoInfoActivity activity, String url, ImageLoadCallback callback) {
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.loaded(url, ImageLoader.load(url, ImageLoadTask.file(url)));
	}
}
