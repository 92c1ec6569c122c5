/*
 * Builds the grid rows for display out of a flat item list.
 */
package com.ellavel.zgwz.fragment;

import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;

import java.util.ArrayList;
import java.util.List;

/** Groups a flat list into rows of n items, each row a Pictorial; the last row may be shorter. */
public class RowGrouper {
	public static List<Pictorial> group(List items, int n) {
		List<Pictorial> rows = new ArrayList<Pictorial>();
		for (int i = 0; i < items.size(); i++) {
			// A new row starts at every multiple of n, so 7 items with n = 3 give rows of 3, 3 and
			// 1. n must be positive, because zero makes i % n throw. Every item must be a
			// Listitem, or the cast throws.
			if (i % n == 0) {
				rows.add(new Pictorial());
			}
			rows.get(rows.size() - 1).piclist.add((Listitem) items.get(i));
		}
		return rows;
	}
}
