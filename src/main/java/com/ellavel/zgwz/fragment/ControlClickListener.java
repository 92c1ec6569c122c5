/*
 * Only moves or reads the gallery's selection, so the selection listener does all the display
 * work.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;

import com.ellavel.entity.Listitem;
import com.zgwz.R;

/**
 * The overseas part's controls: the arrows select the previous or next card (the selection
 * listener then shows it), a tap on the text panel opens the selected item.
 */
public class ControlClickListener implements View.OnClickListener {
	final ListFragment_overseas fragment;

	public ControlClickListener(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// An unset or empty list makes every control a no-op.
		if (fragment.adapter == null || fragment.adapter.items.isEmpty()) {
			return;
		}
		int position = fragment.gallery.getSelectedItemPosition();
		if (v.getId() == R.id.left) {
			// Ends are clamped: with 5 cards and card 0 selected the left arrow does nothing, and
			// with card 4 selected the right arrow does nothing.
			if (position > 0) {
				fragment.gallery.setSelection(position - 1);
			}
		} else if (v.getId() == R.id.right) {
			if (position < fragment.adapter.items.size() - 1) {
				fragment.gallery.setSelection(position + 1);
			}
		} else if (position >= 0) {
			fragment.openItem((Listitem) fragment.adapter.items.get(position), position);
		}
	}
}
