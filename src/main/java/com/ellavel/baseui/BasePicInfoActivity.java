package com.ellavel.baseui;

import android.os.Bundle;

import com.ellavel.app.ShareApplication;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.ImageLoader;
import com.ellavel.loadimage.Utils;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The picture viewer's base: its pager's gestures arrive as a TitleBarListener, and its pictures
 * show through the app's image loader.
 */
public abstract class BasePicInfoActivity extends BaseActivity implements TitleBarListener {

	/** The app's image loader, which the picture pages show through. */
	public static ImageLoader mImageWorker;

	/** The text a share carries: the shown picture's title, else the group's. */
	public String shortID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageWorker = ShareApplication.imageLoader;
	}

	/** The pager shows the picture at this index. */
	public abstract void changeIndex(int index);

	/** A share to Weixin has been handed over. */
	public abstract void endToWeixin();

	/** A double tap zooms the picture itself; the screen has nothing more to do. */
	@Override
	public void onDoubleTap() {
	}

	/** A long press has no meaning in the viewer. */
	@Override
	public void onLongPress() {
	}

	/**
	 * Saves the item's picture under FileUtils.sdPath + "image/" (the file the image loader
	 * keeps, downloaded off the main thread when missing) and toasts where it is.
	 */
	public void downloadImage(Listitem item) {
		if (item == null || item.icon == null || "".equals(item.icon)) {
			Utils.showToast("图片保存失败");
			return;
		}
		final String url = ApiUrls.resolve(item.icon);
		final File file = new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(url));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean saved = file.isFile() || save(url, file);
				Utils.handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(saved ? "图片已保存到 " + file.getAbsolutePath() : "图片保存失败");
					}
				});
			}
		}).start();
	}

	/** Downloads into a temporary file first, so a broken download leaves no picture behind. */
	private static boolean save(String url, File file) {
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
