/*
 * Treats a tap on a card like the text-panel tap in ControlClickListener: both call openItem with
 * the item and its position.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ellavel.entity.Listitem;

/** A tapped overseas card opens its item (openItem: the reader, or an ad's link). */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final ListFragment_overseas fragment;

	public GalleryItemClickListener(ListFragment_overseas fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openItem((Listitem) fragment.adapter.items.get(position), position);
	}
}
