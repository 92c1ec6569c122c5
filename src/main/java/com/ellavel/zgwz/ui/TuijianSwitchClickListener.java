/*
 * Each click flips the activity's tuijian_switch and sets the clicked view's background to the
 * open or closed picture to match.
 */
package com.ellavel.zgwz.ui;

import android.view.View;

import com.zgwz.R;

/** Turns the "recommend this app" switch of the bind screen on or off. */
public class TuijianSwitchClickListener implements View.OnClickListener {
	final WeiboBangdingActivity activity;

	public TuijianSwitchClickListener(WeiboBangdingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tuijian_switch = !activity.tuijian_switch;
		v.setBackgroundResource(activity.tuijian_switch ? R.drawable.bind_tuijian_open
				: R.drawable.bind_tuijian_close);
	}
}
