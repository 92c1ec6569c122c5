/*
 * The callback through which an article page reports the item it shows to whoever hosts the pages.
 */
package com.ellavel.baseview;

import com.ellavel.entity.Listitem;

/** Told by an article page which item it shows once that page is the visible one. */
public interface OnArticleSelectedListener {

	void onArticleSelected(Listitem item);
}
