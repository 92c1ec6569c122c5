package com.ellavel.zgwz.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ellavel.zgwz.fragment.AraticleFragment_buzzword;

/**
 * Each page is a new AraticleFragment_buzzword. The page count is fixed when the adapter is built.
 */
public class ArticleActivity_Buzzword$ArticlePagerAdapter extends FragmentStatePagerAdapter {
	final ArticleActivity_Buzzword activity;
	private final int count;

	public ArticleActivity_Buzzword$ArticlePagerAdapter(ArticleActivity_Buzzword activity, FragmentManager manager, int count) {
		super(manager);
		this.activity = activity;
		this.count = count;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {

		// Every page object must be an AraticleFragment_buzzword; the fragment is disabled before
		// its state is removed.
		AraticleFragment_buzzword fragment = (AraticleFragment_buzzword) object;
		fragment.disable();
		try {
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return count;
	}

	public Fragment getItem(int position) {
		return AraticleFragment_buzzword.newInstance(position, activity.viewPager, activity);

	}
}
