/*
 * Adds nothing to ImageLoadTask: the constructor only narrows the owner to a buzzword page and
 * passes everything on.
 */
package com.ellavel.zgwz.fragment;

import android.os.Handler;

/** The buzzword's large picture, got as the article's is (ImageLoadTask), for its PreviewHandler. */
public class BuzzwordImageLoadTask extends ImageLoadTask {

	public BuzzwordImageLoadTask(AraticleFragment_buzzword fragment, String url, Handler handler) {
		super(fragment, url, handler);
	}
}
