/*
 * Deletes the cache files under FileUtils.sdPath, and only afterwards stores the current time,
 * formatted with the activity's dateFormat, under last_clear_cache_time.
 */
package com.ellavel.zgwz.ui;

import com.utils.FileUtils;
import com.utils.PerfHelper;

import java.util.Date;

/** Clears the cached files off the main thread, then stores the time of this clear. */
public class ClearCacheThread extends Thread {
	final InitAcitvity activity;

	public ClearCacheThread(InitAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deleteFilesInfo(FileUtils.sdPath);
		PerfHelper.setInfo("last_clear_cache_time", activity.dateFormat.format(new Date()));
	}
}
