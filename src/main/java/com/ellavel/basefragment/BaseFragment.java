/*
 * Gives every fragment a field holding its host activity, set in onAttach before any view is made,
 * so subclasses can build views and read resources through activity or context.
 */
package com.ellavel.basefragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the host activity, also as a Context, from the first attach
 * on (it stays set after a detach, so work finishing late still has a context).
 */
public class BaseFragment extends Fragment {
	public Activity activity;
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
	}
}
