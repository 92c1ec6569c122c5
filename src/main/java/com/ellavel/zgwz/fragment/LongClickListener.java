/*
 * Long-press listener for adapter views that passes the pressed row's item to the shared
 * confirm-and-delete step.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ellavel.basefragment.ListFragment;
import com.ellavel.entity.Listitem;

/**
 * A long press on a favourite row of a list (trending here; gossip and the article favourites
 * through their subclasses) asks, then removes it (ItemLongClickListener.askRemove).
 */
public class LongClickListener implements AdapterView.OnItemLongClickListener {
	final ListFragment fragment;

	public LongClickListener(ListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Returns false, leaving the press unconsumed, for headers, footers or any row whose item
		// is not a Listitem, including null.
		if (!(item instanceof Listitem)) {
			return false;
		}
		ItemLongClickListener.askRemove(fragment, (Listitem) item);
		return true;
	}
}
