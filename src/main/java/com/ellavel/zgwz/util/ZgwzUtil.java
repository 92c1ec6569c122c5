/*
 * A date is recent when its first ten characters equal today's yyyy-MM-dd in the device's time
 * zone; null or shorter text is never recent.
 */
package com.ellavel.zgwz.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZgwzUtil {
	/**
	 * The NEW flag rule: an "adddate" text ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss") is recent when
	 * it falls on today's date.
	 */
	public static boolean isRecent(String adddate) {
		if (adddate == null || adddate.length() < 10) {
			return false;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.equals(adddate.substring(0, 10));
	}
}
