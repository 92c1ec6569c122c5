package com.AlsaRo.custome;

import android.content.Context;

import com.AlsaRo.AlsaRo;

/**
 * This adds no behaviour to AlsaRo, only its own type.
 */
public class CustomeBannerView extends AlsaRo {

	public CustomeBannerView(Context context) {
		super(context);
	}

}
