// Stand-in for the AlsaRo ad SDK's delegate slot: holds the listener the app hands the ad view.
package com.AlsaRo;

import com.ellavel.zgwz.ui.AdDelegate;

/** The listener AlsaRo answers; one at a time. */
public class AdDelegateHolder {
	private AdDelegate delegate;

	/** Sets the listener. */
	public void a(AdDelegate delegate) {
		this.delegate = delegate;
	}

	AdDelegate get() {
		return delegate;
	}
}
