/*
 * Base of the picture viewer. onCreate publishes the application's image loader in the static
 * mImageWorker for the picture pages. Double taps and long presses from the pager are ignored, and
 * downloadImage saves an item's picture to storage. Subclasses supply page changes and the end of
 * a Weixin share.
 */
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

/**
 * The picture viewer's base: its pager's gestures arrive as a TitleBarListener, and its pictures
 * show through the app's image loader.
 */
public abstract class BasePicInfoActivity extends BaseActivity implements TitleBarListener {

	/** The app's image loader, which the picture pages show through. */
	public static ImageLoader mImageWorker;

	/** The text a share carries: the shown picture's title, else the group's. */
	public String shareTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static, so every viewer and its pages share one loader, reassigned on each
		// onCreate.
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
		// A null item or a null or empty icon only shows the failure toast and saves nothing.
		if (item == null || item.icon == null || "".equals(item.icon)) {
			Utils.showToast("图片保存失败");
			return;
		}
		// For example, icon "img/a.jpg" becomes baseUrl + "/img/a.jpg"; the file name is derived
		// from that full URL by converPathToName.
		String url = ApiUrls.resolve(item.icon);
		ImageLoader.save(url, new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(url)));
	}

}
