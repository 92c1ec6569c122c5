/*
 * Supplies one MyAraticleFragment per article position to the article pager, with the page count
 * fixed at construction. Pages leaving the kept range are released before the base class removes
 * them, and errors from that removal are printed and swallowed.
 */
package com.ellavel.zgwz.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ellavel.zgwz.fragment.MyAraticleFragment;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {
	
	final AnimArticleActivity activity;
	private final int count;

	/**
	 * @param activity
	 *            the activity
	 * @param fm
	 *            Fragment manager
	 * @param count
	 *            number of items in the adapter
	 */
	public ArticlePagerAdapter(final AnimArticleActivity activity, final FragmentManager fm,
			final int count) {
		super(fm);
		this.activity = activity;
		this.count = count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((MyAraticleFragment) object).release();
		try {
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment on each call; the base class keeps the saved state of pages it
		// destroys.
		return MyAraticleFragment.newInstance2(position, activity.viewPager, activity);
	}

}
