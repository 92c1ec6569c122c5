/*
 * Passes clicks in the detail to the host BaseActivity's things method; when the fragment is
 * detached or has another host, getActivity fails the instanceof check and the click is dropped.
 */
package com.ellavel.wb;

import android.view.View;

import com.ellavel.baseui.BaseActivity;

/** Clicks in the detail go to the host screen's things (e.g. a picture shown large). */
public class InfoClickListener implements View.OnClickListener {
	final WeiboInfoFragment fragment;

	public InfoClickListener(WeiboInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() instanceof BaseActivity) {
			((BaseActivity) fragment.getActivity()).things(v);
		}
	}
}
