/*
 * Maps URLs to flat cache file names and looks files up under sdPath, which must be set before any
 * call that builds a path. It also formats byte counts for display.
 */
package com.utils;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/** The app's file cache: pictures are kept under sdPath + "image/". */
public class FileUtils {
	/** The cache folder with a trailing "/", under the app's files; set at start. */
	public static String sdPath;

	/** A file name for a URL: every character but letters, digits, '.', '_' and '-' becomes '_'. */
	public static String converPathToName(String url) {
		// Drops everything up to the first "://", then replaces every other character outside the
		// allowed set, so slashes and query signs all become '_'.
		String name = url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3);
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Whether the file at this path under sdPath exists. */
	public static boolean isFileExist(String path) {
		// isFile is false for folders as well as for missing files.
		return new File(sdPath + path).isFile();
	}

	/** The cached picture of this name, or null. */
	public static Drawable getImageSd(String name) throws IOException {
		return Drawable.createFromPath(sdPath + "image/" + name);
	}

	/** A size for people: bytes up to 1023, then KB, MB and GB with two decimals. */
	public static String formatFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Example: 1536 bytes give 1.50KB; the decimal sign follows the default locale.
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
