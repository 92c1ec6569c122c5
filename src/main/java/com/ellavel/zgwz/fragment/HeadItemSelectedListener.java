/*
 * Forwards selection changes to selectHeaderItem.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;
import android.widget.AdapterView;

/** The selected gossip head item: its title and dot show (selectHeaderItem). */
public class HeadItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ListFragment_gossip fragment;

	public HeadItemSelectedListener(ListFragment_gossip fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Skips a selection of the index the fragment already records as selectedIndex, so
		// selectHeaderItem runs once per real change.
		if (position != fragment.selectedIndex) {
			fragment.selectHeaderItem(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
