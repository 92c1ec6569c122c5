/*
 * Backs the picture ViewPager with a FragmentStatePagerAdapter, making one PicDetailFragment per
 * position from the item's resolved icon URL. The count follows pageItems, which callers can swap
 * through the public field.
 */
package com.ellavel.zgwz.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.fragment.PicDetailFragment;

import java.util.List;

/** The viewer's pages: one PicDetailFragment a picture of pageItems. */
public class PicPagerAdapter extends FragmentStatePagerAdapter {
	final PicInfoActivity activity;
	/** The pictures paged, as Listitems. */
	public List pageItems;

	/**
	 * pageItems must be non-null and hold Listitems, because getCount and getItem use it without
	 * checks.
	 */
	public PicPagerAdapter(PicInfoActivity activity, FragmentManager fm, List pageItems) {
		super(fm);
		this.activity = activity;
		this.pageItems = pageItems;
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Fragment getItem(int position) {
		Listitem item = (Listitem) pageItems.get(position);
		return PicDetailFragment.newInstance(ApiUrls.resolve(item.icon), activity.mViewPager,
				activity);
	}

	/** A page restored after recreation comes back into the pager that update emptied. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		// Only a view that exists and has no parent is added, since calling addView on a view that
		// is still attached would throw.
		if (page.getView() != null && page.getView().getParent() == null)
			container.addView(page.getView());
		return page;
	}
}
