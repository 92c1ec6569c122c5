/*
 * Posts a commentcount form to the comment API in the background, then writes the JSON count into
 * PicInfoActivity's commentCount on the main thread.
 */
package com.ellavel.zgwz.ui;

import android.os.AsyncTask;

import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fetches the comment count of the shown picture group into the title bar's comment button. */
public class CommentCountTask extends AsyncTask<Void, Void, String> {
	final PicInfoActivity activity;
	final String nid;

	public CommentCountTask(PicInfoActivity activity) {
		this.activity = activity;
		// The id is read at construction on the calling thread, so a later change of mCurrentItem
		// does not affect this request.
		this.nid = activity.mCurrentItem.nid;
	}

	/** The count, or null when it cannot be had. */
	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("action", "commentcount"));
		form.add(new BasicNameValuePair("id", nid));
		try {
			return new JSONObject(HttpRequester.request(ApiUrls.commentUrl, form)).getString("count");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String count) {
		// A null result leaves the button's text as it was.
		if (count != null)
			activity.commentCount.setText(count);
	}
}
