package com.ellavel.zgwz.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ellavel.entity.Listitem;

/**
 * A long press on a favourite trending row asks, then removes it (ItemLongClickListener.askRemove).
 */
public class LongClickListener implements AdapterView.OnItemLongClickListener {
	final ListFragment_trending fragment;

	public LongClickListener(ListFragment_trending fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof Listitem)) {
			return false;
		}
		ItemLongClickListener.askRemove(fragment, (Listitem) item);
		return true;
	}
}
