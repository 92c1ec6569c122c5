/*
 * Splash screen. On creation, it clears the cache once the last stored clear time is at least ten
 * days old. The first onResume starts the splash ad task. A later onResume moves on to the main
 * screen if that ad was clicked. begin_StartActivity moves on only while no ad is showing or
 * clicked. startMainActivity starts push and the usage-time service, opens the home or main action
 * and finishes this screen.
 */
package com.ellavel.zgwz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.AlsaRo.AlsaRo;
import com.ellavel.ad.SplashAdTask;
import com.ellavel.apptime.AppTimeStatisticsService;
import com.ellavel.baseui.BaseInitAcitvity;
import com.ellavel.push.MPushService;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InitAcitvity extends BaseInitAcitvity {

	AlsaRo adView;
	SplashAdTask adTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		checkClearCacheTime();
	}

	/**
	 * Minute-precision format used both to store and to parse the last cache-clear time.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private void checkClearCacheTime() {
		// On first run, only the current time is stored and nothing is cleared.
		if (!"".equals(PerfHelper.getStringData("last_clear_cache_time"))) {
			try {
				Date last_clear_cache_time = dateFormat.parse(PerfHelper.getStringData("last_clear_cache_time"));
				// Whole days are found by integer division, so 9 days 23 hours counts as 9 and no
				// clear starts. Ten full days or more starts the thread.
				if ((int) ((new Date().getTime() - last_clear_cache_time.getTime()) / DateUtils.DAY_IN_MILLIS) >= 10) {
					new ClearCacheThread(this).start();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			PerfHelper.setInfo("last_clear_cache_time", dateFormat.format(new Date()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The task is created only once. A click on the ad takes the user away, so the next resume
		// means the main screen should open.
		if (adTask == null) {
			adTask = new SplashAdTask(findViewById(R.id.mainroot));
			adTask.execute();
		} else if (adTask.clicked) {
			startMainActivity();
		}

	}

	@Override
	public void begin_StartActivity() {
		if (!adTask.showing && !adTask.clicked)
			startMainActivity();
	}

	private void startMainActivity() {
		MPushService.startPush(this);//开启推送
		startService(new Intent(this, AppTimeStatisticsService.class));
		Intent intent = new Intent();
		// The hashome resource flag chooses between the home action and the main action.
		if (getResources().getBoolean(R.bool.hashome)) {
			intent.setAction(this.getResources().getString(R.string.activity_home));
		} else {
			intent.setAction(this.getResources().getString(R.string.activity_main));
		}
		startActivity(intent);
		overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
		finish();
	}

	/**
	 * Walks subdirectories recursively and deletes only files, so the directory tree itself stays.
	 * An unreadable or missing path lists as null and returns at once.
	 */
	public void deleteFilesInfo(String path) {// 递归
		File dir = new File(path);
		if (dir.listFiles() == null) {
			return;
		}
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				deleteFilesInfo(f.getAbsolutePath());
			} else {
				f.delete();
			}
		}
	}

	/**
	 * 广告配置
	 */
	public void initAdview() {
		// 广告平台的站点ID与广告位ID，需替换为实际值
		adView = new AlsaRo(this, 0, 0, true);
		adView.setId(1);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		// Converts a 25 dp strip to pixels, rounding up. At 480 dpi the density is 480/160 = 3.0,
		// so the strip is 75 px, and that is taken off the screen height sent with the ad request.
		double density = densityDpi / (double) DisplayMetrics.DENSITY_DEFAULT;
		double stripHeightDp = 25;
		int stripHeightPx = (int) Math.ceil(density * stripHeightDp);
		adView.getAdRequest().b("size_x", dm.widthPixels);
		adView.getAdRequest().b("size_y", dm.heightPixels - stripHeightPx);
		adView.requestLayout();
		adView.getAdLog().a(2);
		adView.setLocationDetection(true);
		adView.setUseInternalBrowser(true);
		adView.a(false);
		adView.a();
		adView.b();
		// 添加广告监听
		adView.getAdDelegate().a(new AdDelegate(this));
	}

	@Override
	public void showOther() {
		initAdview();
	}

	@Override
	public void initNetPart() {
	}

}
