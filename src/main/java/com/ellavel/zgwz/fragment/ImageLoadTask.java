package com.ellavel.zgwz.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		File file = file(url);
		Bitmap bitmap = file.isFile() || download(url, file) ? BitmapFactory.decodeFile(file
				.getPath()) : null;
		handler.sendMessage(handler.obtainMessage(bitmap != null ? 1 : 0, bitmap));
	}

	/** The cached file of the picture at this URL. */
	static File file(String url) {
		return new File(FileUtils.sdPath + "image/bmiddle_" + FileUtils.converPathToName(url));
	}

	/** Downloads into a temporary file first, so a broken download leaves no picture behind. */
	static boolean download(String url, File file) {
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
				connection.disconnect();
			}
			return part.renameTo(file);
		} catch (Exception e) {
			part.delete();
			return false;
		}
	}
}
