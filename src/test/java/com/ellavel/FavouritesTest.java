/*
 * Checks the favourites screen from storage to removal. A favourite inserted straight into
 * listitemfa must show in the first section's list of FavActivity, and a confirmed long press must
 * clear it from both the list and the table. The views helper finds the section titles and lists
 * by type by walking the view tree.
 */
package com.ellavel;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.setting.FavActivity;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Walks depth-first and appends every view of the given type, the starting view included, in
	 * layout order, so found.get(0) is the first match in the tree.
	 */
	static void views(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), type, found);
	}

	@Test
	public void aStoredFavouriteIsListedInItsSectionAndDroppedOnLongPress() throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// Empties listitemfa first, so the final count of 0 depends only on the one row inserted
		// here.
		db.delete("listitemfa", null, null);
		Listitem item = new Listitem();
		item.sa = "waimei";
		item.nid = "101";
		item.title = "外媒：中国高铁里程突破四万公里";
		item.show_type = "0";
		item.getMark();
		db.insert(item, "listitemfa");

		FavActivity favourites = Robolectric.buildActivity(FavActivity.class,
				new Intent("com.zgwz.activity_st_fav")).setup().get();
		View root = favourites.findViewById(R.id.content);
		final List<View> titles = new ArrayList<View>();
		views(favourites.findViewById(R.id.second_title_container), TextView.class, titles);
		assertEquals(" 文章 ", ((TextView) titles.get(0)).getText().toString());
		// Expects four TextViews under the title container, the first being the article section
		// title with its surrounding spaces.
		assertEquals(4, titles.size());

		// The first section's list: the article favourites.
		final List<View> lists = new ArrayList<View>();
		// The list is filled after setup, so the search for ListViews is redone on every check.
		// The single favourite gives three entries with the favourite at position 1.
		StartTest.waitFor(() -> {
			lists.clear();
			views(root, ListView.class, lists);
			return !lists.isEmpty() && ((ListView) lists.get(0)).getCount() == 3;
		});
		ListView list = (ListView) lists.get(0);
		assertEquals(item.title, ((Listitem) list.getItemAtPosition(1)).title);

		// A long press at position 1 with a null view opens a confirmation dialog. Clicking its
		// positive button deletes the row, after which the list's img_no_data view becomes visible
		// and the table is empty.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final View empty = ((View) list.getParent()).findViewById(R.id.img_no_data);
		StartTest.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, db.count("listitemfa", null));
	}
}
