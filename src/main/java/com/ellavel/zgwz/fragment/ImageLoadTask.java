/*
 * Fetches one picture through ImageLoader.load into its cache file and reports the result to one
 * handler.
 */
package com.ellavel.zgwz.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ellavel.loadimage.ImageLoader;
import com.utils.FileUtils;

import java.io.File;

/**
 * Gets a large picture into the file cache (image/bmiddle_<name>) unless it is there, then hands
 * its bitmap to the handler: what 1 with the bitmap, what 0 when it could not be had.
 */
public class ImageLoadTask implements Runnable {
	final Fragment fragment;
	final String url;
	final Handler handler;

	public ImageLoadTask(Fragment fragment, String url, Handler handler) {
		this.fragment = fragment;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = ImageLoader.load(url, file(url));
		// what is 1 or 0 by whether a bitmap came back, and obj is that bitmap or null.
		handler.sendMessage(handler.obtainMessage(bitmap != null ? 1 : 0, bitmap));
	}

	/** The cached file of the picture at this URL. */
	public static File file(String url) {
		return new File(FileUtils.sdPath + "image/bmiddle_" + FileUtils.converPathToName(url));
	}

}
