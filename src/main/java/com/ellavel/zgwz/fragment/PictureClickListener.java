/*
 * Relies on each picture view's tag holding its Listitem; a tag of another type fails the cast.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;

import com.ellavel.entity.Listitem;

/** A tap on a cell's picture opens the viewer at the group the cell's tag holds. */
public class PictureClickListener implements View.OnClickListener {
	final PicListFragment fragment;

	public PictureClickListener(PicListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openPicture((Listitem) v.getTag());
	}
}
