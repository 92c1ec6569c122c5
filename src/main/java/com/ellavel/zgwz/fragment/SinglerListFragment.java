/*
 * Lists articles, each as a title and description, from a tag and category that newInstance hands
 * to initType. A row title uses the read colour when the "readitem" table has a row marked
 * read='true' for the item's n_mark. Categories starting with "FAV_TAG" mark favourites: they
 * never get the read colour, they get a long-click listener in initListeners, and they may show
 * the no-data image after a load. No cached data or header views are supplied, and a click opens
 * the article viewer with the whole list.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SinglerListFragment extends ListFragment_cmn {
	ImageView noDataImage;

	public static BaseFragment newInstance(String tag, String type) {
		SinglerListFragment f = new SinglerListFragment();
		f.initType(tag, type);
		return f;
	}

	@Override
	public View getListItemView(View view, Entity entity, int position) {
		return bindListItem(view, (Listitem) entity, position);
	}

	public View bindListItem(View view, Listitem item, int position) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			view = inflater.inflate(R.layout.listitem_search, null);
		}
		TextView title = (TextView) view.findViewById(R.id.listitem_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_des);
		title.setText(item.title);
		des.setText(item.des);
		// The n_mark is escaped with sqlEscapeString, and a count above zero means the item was
		// read.
		long readCount = DatabaseHelper.getInstance().count("readitem",
				"n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))
						+ " and read='true'");
		// Favourites always use the unread colour, whatever their read state.
		if (readCount > 0 && !category.startsWith("FAV_TAG")) {
			title.setTextColor(getResources().getColor(R.color.list_read_y));
		} else {
			title.setTextColor(getResources().getColor(R.color.list_read_n));
		}
		return view;
	}

	@Override
	public View createHeadView(Entity entity) {
		return createListItemView((Listitem) entity);
	}

	public View createListItemView(Listitem entry) {
		return null;
	}

	@Override
	public View getListHeadView(Object entry, int position) {
		return null;
	}

	@Override
	public Data loadCachedData(String url, int page, int pageSize,
			String tag) {
		return null;
	}

	@Override
	public boolean onListItemClick(Entity entry, int position) {
		return openArticle((Listitem) entry, position);
	}

	/**
	 * Opens the article only when the adapter has items, and always reports the click as handled.
	 * The whole list is passed along, and position is shifted by the header count so it indexes
	 * that list.
	 */
	public boolean openArticle(Listitem item, int position) {
		List<Listitem> items = new ArrayList();
		if (adapter != null && adapter.items.size() > 0) {
			items.addAll(adapter.items);
			Intent intent = new Intent();
			intent.setAction(activity
					.getResources().getString(R.string.activity_article));
			intent.putExtra("item", item);
			intent.putExtra("items", (Serializable) items);
			// For example, with one header view a click at position 3 is sent as index 2.
			intent.putExtra("position", position
					- listView.getHeaderViewsCount());
			startActivity(intent);

		}

		return true;
	}

	@Override
	public void onDataLoaded(Data data) {
		super.onDataLoaded(data);
		// The empty-list image appears only for favourites with no adapter and an empty load.
		// Every other case hides it.
		if (adapter == null && category.startsWith("FAV_TAG")) {
			// A null list counts as empty and shows the image.
			if (null != data.list && data.list.size() > 0) {
				noDataImage.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
			}
		} else {
			noDataImage.setVisibility(View.GONE);
		}
	}
	@Override
	public void initViews() {
		super.initViews();
		// A 480px screen gives a 225px header; a 1080px screen gives 506px.
		int headerH = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 225 / 480;
		headLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, headerH);
		// Found here so that onDataLoaded, which runs after loads, can toggle it.
		noDataImage = (ImageView) rootView.findViewById(R.id.img_no_data);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// category is read here, so initType must have run first, as newInstance does.
		if (category.startsWith("FAV_TAG")) {
			listView.setOnItemLongClickListener(new FavLongClickListener(this));
		}
	}
}
