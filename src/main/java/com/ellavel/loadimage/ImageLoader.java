/*
 * Pictures reach ImageViews through three tiers: an LRU of decoded bitmaps, one file per URL in
 * the image cache folder, and a download into that file. displayImage serves memory hits at once.
 * Otherwise it records the URL the view wants in pending and queues the load on a pool of three
 * threads. The result is posted to the main thread and set only if the view still wants that same
 * URL, so a reused view never shows an older picture. load and save both depend on download, which
 * writes to a temporary file and renames it into place.
 */
package com.ellavel.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL into ImageViews off the main thread. A picture is taken from memory,
 * else from the file cache (FileUtils.sdPath + "image/"), else downloaded into that cache.
 */
public class ImageLoader {
	/** The URL each view waits for; a view given a new URL, or cancelled, drops the old one. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/**
	 * The size counts bitmap bytes through sizeOf and is capped at the smaller of an eighth of the
	 * heap or 32 MB; a 128 MB heap gives 16 MB.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Shows the picture at this URL (any object, taken as its text) in the view. */
	public void displayImage(Object url, final ImageView view) {
		if (url == null || view == null || "".equals(url.toString())) {
			return;
		}
		final String key = url.toString();
		Bitmap cached = memory.get(key);
		if (cached != null) {
			// Even a memory hit drops the view's older pending load, because that load would
			// otherwise overwrite this picture later.
			cancelWork(view);
			view.setImageBitmap(cached);
			return;
		}
		synchronized (pending) {
			// A later call for the same view replaces this key, and that replacement is what makes
			// the older load skip the view.
			pending.put(view, key);
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(key,
						new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(key)));
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached even when the view no longer wants it, so any view can take
				// it from memory later.
				memory.put(key, bitmap);
				mainHandler.post(new Runnable() {
					public void run() {
						synchronized (pending) {
							// This runs on the main thread; only the view's latest request may set
							// it, and a newer key or a cancel makes this result pass the view by.
							if (!key.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** Stops the view's pending load from reaching it. */
	public static void cancelWork(ImageView view) {
		synchronized (pending) {
			pending.remove(view);
		}
	}

	/**
	 * A download button's save: keeps the picture in the file (downloaded off the main thread when
	 * it is not there yet) and toasts where it is, or that it could not be saved.
	 */
	public static void save(final String url, final File file) {
		new Thread() {
			public void run() {
				// A file that already exists counts as saved, and nothing is downloaded again.
				final boolean saved = file.isFile() || download(url, file);
				// Utils.handler must already be set when save runs, because the toast goes through
				// it.
				Utils.handler.post(new Runnable() {
					public void run() {
						Utils.showToast(saved ? "图片已保存到 " + file.getAbsolutePath() : "图片保存失败");
					}
				});
			}
		}.start();
	}

	/** The picture at the URL, kept in the file: read from it, else downloaded into it; or null. */
	public static Bitmap load(String url, File file) {
		// BitmapFactory returns null for a file it cannot decode, and that null reaches the caller
		// as well.
		if (!file.isFile() && !download(url, file)) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Downloads the URL into the file, through a temporary file of its own so that a broken or a
	 * second, simultaneous download leaves no broken picture behind; false when it failed.
	 */
	public static boolean download(String url, File file) {
		File part = null;
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			// Each call gets a temporary file with a unique name, so two simultaneous downloads of
			// one URL never write into the same file.
			part = File.createTempFile(file.getName(), ".part", file.getParentFile());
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
			if (part != null) {
				// On any failure the partial temporary file is removed, so a truncated picture is
				// never left under the cache name.
				part.delete();
			}
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
