/*
 * Reacts to each selection change by showing the item's details, then rebinding all cards so their
 * sizes follow the new selection.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;
import android.widget.AdapterView;

/** The selected overseas card: its text, flag and dots show, and the cards are sized anew. */
public class GallerySelectedListener implements AdapterView.OnItemSelectedListener {
	final ListFragment_overseas fragment;

	public GallerySelectedListener(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skips a selection fired before the adapter exists or after its list has shrunk.
		if (fragment.adapter == null || position >= fragment.adapter.items.size()) {
			return;
		}
		fragment.showItem(position);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
