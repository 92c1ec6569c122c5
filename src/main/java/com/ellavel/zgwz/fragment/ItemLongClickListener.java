/*
 * Holds the confirm-and-delete step shared by every favourites list. This listener is the buzzword
 * grid's entry to it, bound to one item per cell.
 */
package com.ellavel.zgwz.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ellavel.basefragment.ListFragment;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;

/**
 * A long press on a favourite buzzword asks, then removes it from the favourites and shows the
 * list again. askRemove does the same for the other favourite lists.
 */
public class ItemLongClickListener implements View.OnLongClickListener {
	final ListFragment_buzzwords fragment;
	final Listitem item;

	public ItemLongClickListener(ListFragment_buzzwords fragment, Listitem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		askRemove(fragment, item);
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}

	/**
	 * Asks, then removes the item from the favourites of the list's show_type (the category is
	 * FAV_TAG plus it) and loads the list again.
	 */
	static void askRemove(final ListFragment fragment, final Listitem item) {
		new AlertDialog.Builder(fragment.activity).setMessage("确定删除该收藏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Rows are matched on both n_mark and show_type. A category of FAV_TAG3
						// deletes the row with show_type 3 and leaves the same article saved under
						// other types.
						DatabaseHelper.getInstance().delete("listitemfa",
								"n_mark=? and show_type=?", new String[] { item.n_mark,
										fragment.category.replace("FAV_TAG", "") });
						// Reloading after the delete makes the removed row disappear.
						fragment.resetList();
					}
				}).setNegativeButton("取消", null).show();
	}
}
