/*
 * Starts the activity named by the activity_article string, passing the tapped item, all head
 * items and the tap's position.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ellavel.entity.Listitem;
import com.zgwz.R;

import java.util.ArrayList;

/** A tapped gossip head item opens the article reader over the head items, at that one. */
public class HeadItemClickListener implements AdapterView.OnItemClickListener {
	final ListFragment_gossip fragment;

	public HeadItemClickListener(ListFragment_gossip fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copied into an ArrayList so the whole list travels as one intent extra, apart from the
		// fragment's own headItems.
		ArrayList<Listitem> items = new ArrayList<Listitem>(fragment.headItems);
		Intent intent = new Intent();
		intent.setAction(fragment.context.getResources().getString(R.string.activity_article));
		intent.putExtra("item", items.get(position));
		intent.putExtra("items", items);
		intent.putExtra("position", position);
		fragment.startActivity(intent);
	}
}
