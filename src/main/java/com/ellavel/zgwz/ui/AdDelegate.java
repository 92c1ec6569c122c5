/*
 * Adapts ad callbacks to the splash flow. Request and receipt do nothing, while both failure and
 * close call goOn, which starts the next screen through BaseInitAcitvity.
 */
package com.ellavel.zgwz.ui;

import com.ellavel.baseui.BaseInitAcitvity;

/**
 * The listener the app hands the ad SDK (com.AlsaRo.AlsaRo). Built with the splash activity, an
 * ad that closes or fails lets the splash go on to the main screen; subclasses answer for
 * themselves.
 */
public class AdDelegate {
	private BaseInitAcitvity activity;

	/**
	 * An instance built without an activity makes failure and close do nothing, because goOn
	 * checks for null.
	 */
	public AdDelegate() {
	}

	public AdDelegate(BaseInitAcitvity activity) {
		this.activity = activity;
	}

	/** The SDK asked its server for an ad. */
	public void respondsToAdRequest() {
	}

	/** An ad came and is shown. */
	public void receivedAd() {
	}

	public void failedReceiveAd(int errorCode) {
		goOn();
	}

	public void respondsToAdClose() {
		goOn();
	}

	/** Lets the splash go on, unless it has gone on already. */
	private void goOn() {
		if (activity != null && !activity.isFinishing())
			activity.begin_StartActivity();
	}
}
