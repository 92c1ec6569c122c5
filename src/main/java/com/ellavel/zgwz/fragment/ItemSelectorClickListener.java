/*
 * Each adapter row is a Pictorial whose piclist holds that row's cells. The click rebuilds one
 * flat list and finds the tapped cell's index in it.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.view.View;

import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.zgwz.R;

import java.util.ArrayList;

/**
 * A tapped buzzword cell opens the buzzword reader at its item, with every item the list shows
 * (its rows made flat again).
 */
public class ItemSelectorClickListener implements View.OnClickListener {
	final ListFragment_buzzwords fragment;
	final Listitem item;
	final int row;
	final int column;

	public ItemSelectorClickListener(ListFragment_buzzwords fragment, Listitem item, int row,
			int column) {
		this.fragment = fragment;
		this.item = item;
		this.row = row;
		this.column = column;
	}

	@Override
	public void onClick(View v) {
		// Without an adapter there is nothing to flatten.
		if (fragment.adapter == null) {
			return;
		}
		ArrayList<Listitem> items = new ArrayList<Listitem>();
		int position = 0;
		for (int i = 0; i < fragment.adapter.items.size(); i++) {
			// The index is taken before the row's cells are added. With rows of 3, 3 and 2 cells,
			// row 1 column 2 gives 3 + 2 = 5.
			if (i == row) {
				position = items.size() + column;
			}
			items.addAll(((Pictorial) fragment.adapter.items.get(i)).piclist);
		}
		Intent intent = new Intent();
		intent.setAction(fragment.activity.getResources().getString(R.string.activity_article_bw));
		intent.putExtra("item", item);
		intent.putExtra("items", items);
		intent.putExtra("position", position);
		// Started from the activity rather than the fragment.
		fragment.activity.startActivity(intent);
	}
}
