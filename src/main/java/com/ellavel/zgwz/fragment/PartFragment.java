/*
 * Shows a horizontally scrolling strip of section titles with a swipeable pager of list pages
 * below it. The sections are rows of the "part_list" table whose part_type equals partType. The
 * inner MySecondView fills in the callbacks that SecondScrollView needs: getParts calls loadParts,
 * and createPageFragment calls createFragment, which subclasses override. partType is set through
 * setPartType before the view is built, saved under "PartFragment:parttype", and read back in
 * onCreateView only when it is still null. The scroll view outlives view recreation and is moved
 * into a new LinearLayout each time.
 */
package com.ellavel.zgwz.fragment;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavel.baseview.SecondScrollView;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.part;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

public class PartFragment extends Fragment {

	/**
	 * Filter for the sections and the marker for which section's banner stays hidden;
	 * String.valueOf turns a null value into the text "null" in the query.
	 */
	String partType;
	LinearLayout container;
	/**
	 * Kept across onCreateView calls so the title strip and pager are built once per fragment
	 * instance.
	 */
	MySecondView secondView;

	/**
	 * Ignores index and pairs each section's tag with this fragment's partType.
	 */
	public Fragment createFragment(int index, String tag) {
		return SinglerListFragment.newInstance(tag, partType);
	}

	public List loadParts() {
		// Starts empty so that a failed query still returns an empty list rather than null.
		List<part> parts = new ArrayList<part>();
		try {
			parts = DatabaseHelper
					.getInstance()
					.queryList("part_list",
							part.class,
							"part_type=" + DatabaseUtils.sqlEscapeString(String.valueOf(partType)),
							0, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parts;
	}

	public void setPartType(String type) {
		partType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A value already set through setPartType takes priority over the saved one.
		if (null == partType && savedInstanceState != null) {
			if (savedInstanceState.containsKey("PartFragment:parttype")) {
				partType = savedInstanceState
						.getString("PartFragment:parttype");
			}
		}
		if (null == secondView) {
			secondView = new MySecondView(getActivity());
			this.container = new LinearLayout(getActivity());

			secondView.setBackgroundResource(R.drawable.layout_bg);
			this.container.addView(secondView);
		} else {
			// The reused scroll view must leave its old container first, because Android refuses
			// to add a view that already has a parent.
			if (null != this.container) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(secondView);
		}

		return this.container;
	}

	public class MySecondView extends SecondScrollView {

		public MySecondView(Context context) {
			super(context);
		}

		@Override
		public Fragment createPageFragment(int index, String partSa) {
			return PartFragment.this.createFragment(index, partSa);
		}

		@Override
		public View createTitleView(int index, part section) {
			TextView text = (TextView) LayoutInflater.from(getContext())
					.inflate(R.layout.second_text, null);
			// Spaces pad the name on both sides inside the title.
			text.setText(" " + section.part_name + " ");
			text.setTextColor(Color.parseColor("#ffffff"));
			text.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			return text;
		}

		@Override
		public void initBottomView(View bottom) {

		}

		@Override
		public LinearLayout.LayoutParams getTitleLayoutParams(int width, int height) {
			return new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT);
		}

		@Override
		public void initContentLayout() {
			RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Puts the pager under the title row; slideBar is added afterwards, so it is drawn
			// over the pager.
			viewPagerParams.addRule(RelativeLayout.BELOW, R.id.second_layout1);
			/* 将滑动页面层加入主容器 */
			pagerView.setLayoutParams(viewPagerParams);
			addView(pagerView);
			/* 将滑动条加入主容器 */
			addView(slideBar);
		}

		@Override
		public View createBannerView(int index, part section) {
			ImageView imageBanner = new ImageView(getContext());
			// Only the section whose part_sa equals partType gets a hidden 0x0 banner, and every
			// other section gets the moving banner background.
			if (partType.equals(section.part_sa)) {
				imageBanner.setVisibility(View.GONE);
				LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
						0, 0);
				imageBanner.setLayoutParams(bannerParams);
			} else {
				imageBanner.setBackgroundResource(R.drawable.second_banner_move);
			}
			return imageBanner;
		}

		@Override
		public void refreshTitleBar() {
			super.refreshTitleBar();
			titleContainer.invalidate();
			// Uses the measured widths from the last layout pass; for example, three 200px titles
			// sum to 600, which fits a 720px screen, so the strip is centered.
			int width = 0;
			for (int i = 0; i < titleContainer.getChildCount(); i++) {
				width += titleContainer.getChildAt(i).getMeasuredWidth();
			}
			// All titles fit on the screen: center them and hide the scroll indicators
			if (width <= PerfHelper.getIntData(PerfHelper.P_PHONE_W)) {
				FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				centeredParams.gravity = Gravity.CENTER;
				titleScrollView.setLayoutParams(centeredParams);
				leftIndicator.setVisibility(View.INVISIBLE);
				rightIndicator.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onFinishInflate() {
			// Both flags are set before super.onFinishInflate runs, so the superclass already sees
			// them.
			setsecond_HasAnimation(true);
			setsecond_Canscroll(true);
			super.onFinishInflate();
		}

		@Override
		public List getParts() {
			return loadParts();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView, which lets a recreated fragment find its
		// sections again.
		outState.putString("PartFragment:parttype", partType);
	}
}
