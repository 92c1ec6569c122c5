package com.styleable;

import com.zgwz.R;

/** The attribute sets the custom views read, as aapt generates them. */
public class StyleAttrs {
	public static final int[] main_title = R.styleable.main_title;
	public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;
}
