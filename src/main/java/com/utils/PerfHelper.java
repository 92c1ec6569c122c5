/*
 * Holds one SharedPreferences in a static field. getPerferences opens it once, with the
 * application context, and every other call reads or writes it, so getPerferences must run before
 * them.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, one SharedPreferences file reached through static calls. */
public class PerfHelper {
	/** "day" or "night" reading mode. */
	public static final String P_DATE_MODE = "p_date_mode";
	/** Screen width and height in pixels, stored at start. */
	public static final String P_PHONE_W = "p_phone_w";
	public static final String P_PHONE_H = "p_phone_h";

	private static SharedPreferences preferences;

	public static SharedPreferences getPerferences(Context context) {
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences("zgwz_settings",
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/** The stored text, or "" when unset. */
	public static String getStringData(String key) {
		// Unset keys read as "", false or 0, so a stored empty or zero value and a missing one
		// look the same.
		return preferences.getString(key, "");
	}

	public static boolean getBooleanData(String key) {
		return preferences.getBoolean(key, false);
	}

	public static int getIntData(String key) {
		return preferences.getInt(key, 0);
	}

	public static void setInfo(String key, String value) {
		// commit writes at once and blocks the calling thread until the file is saved.
		preferences.edit().putString(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
