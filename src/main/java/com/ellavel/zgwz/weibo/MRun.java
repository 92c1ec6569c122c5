package com.ellavel.zgwz.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellavel.loadimage.ImageLoader;
import com.utils.FileUtils;

import java.io.File;

/**
 * Downloads a weibo's large picture into its cache file ("bmiddle_" plus the URL's name under
 * image/), then hands it, or null when it failed, to the callback.
 */
public class MRun implements Runnable {
	final WeiBoInfoActivity activity;
	final String url;
	final ImageLoadCallback callback;

	public MRun(WeiBoInfoActivity activity, String url, ImageLoadCallback callback) {
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = cacheFile(url);
		Bitmap bitmap = null;
		if (file.isFile() || ImageLoader.download(url, file)) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		callback.loaded(url, bitmap);
	}

	/** The file the picture at this URL is kept in, as showImageDialog looks for it. */
	static File cacheFile(String url) {
		return new File(FileUtils.sdPath + "image/bmiddle_" + FileUtils.converPathToName(url));
	}

}
