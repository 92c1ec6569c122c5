/*
 * Abstract load-more list base whose initViews only defers to the parent; it also declares a
 * gallery layout-params field.
 */
package com.ellavel.zgwz.fragment;

import android.widget.Gallery;

import com.ellavel.basefragment.LoadMoreListFragment;

public abstract class ListFragment_cmn extends LoadMoreListFragment {
	
	@Override
	public void initViews() {
		super.initViews();
	}
	
	
	Gallery.LayoutParams galleryLayoutParams;
	
}
