/*
 * Sets up process-wide state when the app starts. onCreate stores the instance and main-thread
 * handlers in static fields, writes the screen width and height into preferences, hands the server
 * and weibo URLs to ApiUrls, points FileUtils at a folder under the app's private files directory,
 * and creates the database helper and image loader. Other code reads these statics, so they hold
 * values only once onCreate has run. getVersionName reads the installed package's version name,
 * falling back to "1.0.0".
 */
package com.ellavel.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.loadimage.ImageLoader;
import com.ellavel.loadimage.Utils;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.List;

public class ShareApplication extends Application {

	/**
	 * List read by index elsewhere: each article page takes its item from it by pager position.
	 */
	public static List items;
	public static ShareApplication app;
	public static Handler handler;
	public static boolean enabled = true;
	public static ImageLoader imageLoader;
	/** The name and the line about the app that shares carry. */
	public static String appShareName = "zgwz";
	public static String appIntroduces = "（来自zgwz新闻客户端）";

	public static String getVersionName() {
		// Uses the static app, so this must not run before onCreate has set it.
		PackageManager manager = app.getPackageManager();
		String versionName = "1.0.0";
		try {
			/** 根据上下文和包名查找应用 */
			PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
			/** 查询版本号和版本名称 */
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			// On a failed lookup the trace is printed and the "1.0.0" default is returned.
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		handler = new Handler();
		Utils.handler = new Handler();
		PerfHelper.getPerferences(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		PerfHelper.setInfo(PerfHelper.P_PHONE_W, metrics.widthPixels);
		PerfHelper.setInfo(PerfHelper.P_PHONE_H, metrics.heightPixels);
		ApiUrls.init(getString(R.string.server_url), getString(R.string.weibo_api_url));
		FileUtils.sdPath = getFilesDir().getAbsolutePath() + "/zgwz/";
		DatabaseHelper.getInstance();
		imageLoader = new ImageLoader();
	}
}
