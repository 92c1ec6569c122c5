/*
 * Text is trimmed before matching; null is never an e-mail, and the last dotted part needs at
 * least two letters.
 */
package com.utils;

import java.util.regex.Pattern;

public class RegularUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Whether the text is an e-mail address. */
	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
