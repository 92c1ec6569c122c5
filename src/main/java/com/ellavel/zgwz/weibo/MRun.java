package com.ellavel.zgwz.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		if (file.isFile() || download(url, file)) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		callback.loaded(url, bitmap);
	}

	/** The file the picture at this URL is kept in, as showImageDialog looks for it. */
	static File cacheFile(String url) {
		return new File(FileUtils.sdPath + "image/bmiddle_" + FileUtils.converPathToName(url));
	}

	/** Downloads into a temporary file first, so a broken download leaves no picture behind. */
	static boolean download(String url, File file) {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} catch (Exception e) {
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
