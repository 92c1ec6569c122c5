/*
 * Adds no behaviour; it only fixes the owner type to SinglerListFragment.
 */
package com.ellavel.zgwz.fragment;

/** A long press on a favourite article row asks, then removes it. */
public class FavLongClickListener extends LongClickListener {
	public FavLongClickListener(SinglerListFragment fragment) {
		super(fragment);
	}
}
