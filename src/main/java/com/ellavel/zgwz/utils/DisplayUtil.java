/*
 * Multiplies by the screen density and adds 0.5 before truncating, so 3 dip at density 1.5 gives 5
 * px.
 */
package com.ellavel.zgwz.utils;

import android.content.Context;

public class DisplayUtil {
	/** Density-independent pixels to pixels, rounded. */
	public static int dipToPx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
