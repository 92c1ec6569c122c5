package com.ellavel.zgwz.fragment;

import android.os.Handler;

/** The buzzword's large picture, got as the article's is (ImageLoadTask), for its PreviewHandler. */
public class ImageThread extends ImageLoadTask {

	public ImageThread(AraticleFragment_buzzword fragment, String url, Handler handler) {
		super(fragment, url, handler);
	}
}
