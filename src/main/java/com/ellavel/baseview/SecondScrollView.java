/*
 * A sectioned screen: a scrolling title bar above a ViewPager of fragment pages. The constructor
 * inflates the bar, makes a pager that can refuse swipes and routes page changes to select. It
 * lets subclasses prepare and place both, then calls refreshTitleBar to build one title cell per
 * part and the page adapter. select shows only the chosen cell's banner, slides it over from the
 * previous cell and centres the cell in the bar. onLayout repeats that centring once cells have
 * positions, and the scroll listener keeps the edge indicators current while the view is attached.
 */
package com.ellavel.baseview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellavel.entity.part;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of section titles over a pager of one page per section. The bar (slideBar, id
 * second_layout1) scrolls sideways between a left and a right indicator, and the selected title
 * shows its banner underneath. A tap on a title shows its page; a swipe to another page selects
 * its title. Subclasses give the sections (getParts), each one's title, banner and page fragment,
 * and place the bar and the pager (initContentLayout). The pages live in the host activity's
 * fragment manager, so the host must be a FragmentActivity. The view builds itself in its
 * constructor.
 */
public abstract class SecondScrollView extends RelativeLayout {

	/** The pagers' ids: the fragment manager finds each page's container by id. */
	private static int nextPagerId = 0x00F00001;

	protected ViewPager pagerView;
	protected FrameLayout slideBar;
	protected HorizontalScrollView titleScrollView;
	/** One cell per section, each with the section's title and banner. */
	protected LinearLayout titleContainer;
	protected View leftIndicator;
	protected View rightIndicator;

	/**
	 * A raw list of part objects, replaced on each refreshTitleBar and read by the adapter; it is
	 * never null.
	 */
	private List parts = new ArrayList();
	/**
	 * -1 means nothing is selected; refreshTitleBar and onLayout reset it to -1 so select redoes
	 * its work without a slide.
	 */
	private int selected = -1;
	private boolean hasAnimation = true;
	private boolean canScroll = true;
	/** Keeps the indicators up to date as the bar scrolls, while this view is in a window. */
	private final ViewTreeObserver.OnScrollChangedListener scrollListener =
			new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					updateIndicators();
				}
			};

	public SecondScrollView(Context context) {
		super(context);
		// Inflated with this view as parent for its layout params but not attached;
		// initContentLayout adds it.
		slideBar = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.second_title_bar,
				this, false);
		titleScrollView = (HorizontalScrollView) slideBar.findViewById(R.id.second_title_scroll);
		titleContainer = (LinearLayout) slideBar.findViewById(R.id.second_title_container);
		leftIndicator = slideBar.findViewById(R.id.second_left_indicator);
		rightIndicator = slideBar.findViewById(R.id.second_right_indicator);

		pagerView = new ViewPager(context) {
			// After setsecond_Canscroll(false) the pages change only through the titles.
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// With canScroll false the pager neither intercepts nor handles touches, so
				// sideways drags reach the page's content.
				return canScroll && super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return canScroll && super.onTouchEvent(ev);
			}
		};
		// Each instance takes the next id, so two of these views in one activity give the fragment
		// manager different containers.
		pagerView.setId(nextPagerId++);
		// Every page change, whether by swipe or by a title tap calling setCurrentItem, comes back
		// here to update the bar.
		pagerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});

		// These hooks run inside the constructor, before a subclass's own field initialisers and
		// constructor body. They can rely only on this class's fields.
		initBottomView(pagerView);
		initContentLayout();
		// refreshTitleBar calls getParts and the create methods, so the same limit applies to
		// them.
		refreshTitleBar();
	}

	/** The sections, part rows, in the order of their titles and pages. */
	public abstract List getParts();

	/** The title shown in the bar for a section. */
	public abstract View createTitleView(int index, part section);

	/** The banner shown under the section's title while it is selected. */
	public abstract View createBannerView(int index, part section);

	/** The page of a section, given its index and part_sa. */
	public abstract Fragment createPageFragment(int index, String partSa);

	/** Layout parameters of a section's cell in the bar (its title with the banner under it). */
	public LinearLayout.LayoutParams getTitleLayoutParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	/** Sets up the page area under the bar (pagerView) before it is placed. */
	public void initBottomView(View bottom) {
	}

	/** Places the bar and the pager in this view: the bar on top, the pager below it. */
	public void initContentLayout() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The rule points at the bar by id second_layout1. The bar is added after the pager, so it
		// draws on top.
		params.addRule(RelativeLayout.BELOW, R.id.second_layout1);
		pagerView.setLayoutParams(params);
		addView(pagerView);
		addView(slideBar);
	}

	/** Whether the banner slides from title to title and the bar scrolls smoothly (default true). */
	public void setsecond_HasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}

	/** Whether a sideways swipe changes the page (default true); titles change it always. */
	public void setsecond_Canscroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * Rebuilds the titles and pages from getParts(), keeping the selected section where it still
	 * exists. The titles are measured here, so their widths can be read before the first layout.
	 */
	public void refreshTitleBar() {
		List list = getParts();
		// A null list is treated as no sections.
		parts = list != null ? list : new ArrayList();
		titleContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < parts.size(); i++) {
			part section = (part) parts.get(i);
			View cell = inflater.inflate(R.layout.second_title_item, titleContainer, false);
			View title = createTitleView(i, section);
			((FrameLayout) cell.findViewById(R.id.second_title_frame)).addView(title);
			View banner = createBannerView(i, section);
			// A banner without layout params fills its frame's width and wraps its height.
			if (banner.getLayoutParams() == null)
				banner.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			((FrameLayout) cell.findViewById(R.id.second_banner_frame)).addView(banner);
			final int index = i;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap goes through the pager, whose page listener then calls select.
					pagerView.setCurrentItem(index, hasAnimation);
				}
			});
			titleContainer.addView(cell, getTitleLayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
		// The adapter is created once. Later refreshes call notifyDataSetChanged, and
		// getItemPosition's POSITION_NONE makes every page rebuild.
		if (pagerView.getAdapter() == null)
			pagerView.setAdapter(new PageAdapter());
		else
			pagerView.getAdapter().notifyDataSetChanged();
		// Clearing selected makes this choice a first one, with no banner slide. With 3 parts and
		// current item 5, select(2) runs; with no parts, select(-1) returns at once.
		selected = -1;
		select(Math.min(pagerView.getCurrentItem(), parts.size() - 1));
		// Unspecified specs let the container and its cells take their natural sizes, readable
		// through getMeasuredWidth before any layout.
		titleContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Shows the section's banner (sliding it over from the last one) and scrolls its title into the middle of the bar. */
	private void select(int index) {
		// Out-of-range indexes, including -1 when there are no sections, are ignored.
		if (index < 0 || index >= titleContainer.getChildCount())
			return;
		int last = selected;
		selected = index;
		for (int i = 0; i < titleContainer.getChildCount(); i++)
			banner(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
		View cell = titleContainer.getChildAt(index);
		// A slide needs a valid previous cell that differs from the new one. With a previous left
		// of 0 and a new left of 300, the banner starts at -300 px and moves to 0.
		if (hasAnimation && last >= 0 && last != index && last < titleContainer.getChildCount()) {
			TranslateAnimation slide = new TranslateAnimation(
					titleContainer.getChildAt(last).getLeft() - cell.getLeft(), 0, 0, 0);
			slide.setDuration(250);
			banner(index).startAnimation(slide);
		}
		// Centring: a cell at left 500 and width 120 in a 400 px bar gives x = 500 + 60 - 200 =
		// 360. HorizontalScrollView clamps values outside its scroll range.
		int x = cell.getLeft() + cell.getWidth() / 2 - titleScrollView.getWidth() / 2;
		if (hasAnimation)
			titleScrollView.smoothScrollTo(x, 0);
		else
			titleScrollView.scrollTo(x, 0);
	}

	private View banner(int index) {
		return titleContainer.getChildAt(index).findViewById(R.id.second_banner_frame);
	}

	/** Each indicator shows while titles are out of view on its side. */
	private void updateIndicators() {
		// The farthest the bar can scroll. Titles 900 px wide in a 400 px bar with 20 px padding
		// on each side give 900 - 400 + 40 = 540.
		int hidden = titleContainer.getWidth() - titleScrollView.getWidth()
				+ titleScrollView.getPaddingLeft() + titleScrollView.getPaddingRight();
		int x = titleScrollView.getScrollX();
		// At x 0 only the right indicator shows, and at x 540 only the left one. When the titles
		// fit, hidden is 0 or less and neither shows.
		leftIndicator.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		rightIndicator.setVisibility(x < hidden ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so a detached view gets no scroll callbacks.
		getViewTreeObserver().addOnScrollChangedListener(scrollListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout, so the indicators also follow size changes.
		updateIndicators();
		// The first layout gives the titles their places: now the selected one can be centred.
		if (changed && selected >= 0) {
			int index = selected;
			selected = -1;
			select(index);
		}
	}

	/** One page per section, built by createPageFragment; a refresh rebuilds them all. */
	private class PageAdapter extends FragmentStatePagerAdapter {

		/**
		 * The cast throws ClassCastException unless the context is a FragmentActivity; the pages
		 * live in its support fragment manager.
		 */
		PageAdapter() {
			super(((FragmentActivity) getContext()).getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return parts.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The position equals the title index; the part's part_sa picks the page's content.
			return createPageFragment(position, ((part) parts.get(position)).part_sa);
		}

		@Override
		public int getItemPosition(Object object) {
			// Answering POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
			// all of them, so a changed part list gets fresh fragments.
			return POSITION_NONE;
		}
	}
}
