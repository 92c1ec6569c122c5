/*
 * Sets both flags together from one animation's callbacks: false when it starts and true when it
 * ends, while a repeat changes nothing, so this one animation gates both bars.
 */
package com.ellavel.zgwz.ui;

import android.view.animation.Animation;

/** While the bars slide back in, taps leave them alone; afterwards taps hide them again. */
public class TitleAnimationListener implements Animation.AnimationListener {
	final PicInfoActivity activity;

	public TitleAnimationListener(PicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.hasTopAnimation = false;
		activity.hasBottonAnimation = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hasTopAnimation = true;
		activity.hasBottonAnimation = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
