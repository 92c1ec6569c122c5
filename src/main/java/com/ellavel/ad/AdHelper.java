/*
 * Opens an ad's link in whichever app takes a view intent. A link with no scheme is first turned
 * into a full server URL through ApiUrls.resolve, and a missing app is only logged.
 */
package com.ellavel.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ellavel.dao.ApiUrls;

/** Opens ads' links. */
public class AdHelper {

	/** Opens the link with Android's view intent; a link without a scheme is the server's own. */
	public static void openAd(Activity activity, String url) {
		// A null or blank link does nothing.
		if (url == null || "".equals(url.trim()))
			return;
		Uri uri = Uri.parse(url.trim());
		if (uri.getScheme() == null)
			uri = Uri.parse(ApiUrls.resolve(url.trim()));
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// No app on the device opens the link.
			e.printStackTrace();
		}
	}
}
