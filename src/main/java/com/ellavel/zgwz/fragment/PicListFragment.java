/*
 * Shows pictures in rows of two. The lists from loadCachedData and getDataFromNet are regrouped by
 * RowGrouper with columns, and each resulting entity is bound as a Pictorial whose piclist fills
 * one horizontal LinearLayout. Each picture's icon carries its Listitem as a tag and shares one
 * PictureClickListener built on this fragment; openPicture starts the picture viewer for one item.
 * initViews sizes rows, icons and banners from the screen width against a 720px reference, so it
 * must run before any row is bound.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.ListFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

public class PicListFragment extends ListFragment {
	View.OnClickListener clickListener = new PictureClickListener(
			this);

	LinearLayout.LayoutParams bannerParams;
	LinearLayout.LayoutParams iconParams;
	AbsListView.LayoutParams itemParams;
	/**
	 * Drives the regrouping, the item width and the check that decides whether a recycled row can
	 * be reused.
	 */
	private int columns = 2;

	public PicListFragment() {
		autoLoad = false;
	}

	@Override
	public View getListItemView(View view, Entity item, int position) {
		return bindPictorialView(view, (Pictorial) item, position);
	}

	public View bindPictorialView(View view, Pictorial pictorial, int position) {
		int count = pictorial.piclist.size();
		PictorialHolder holder = null;
		if (view != null) {
			holder = (PictorialHolder) view.getTag();
		}

		// Rebuild the row when it was not built for a full row of pictures
		if (holder == null || holder.items.length != columns
				|| count != columns) {
			// The holder gets one slot per picture in this row; for example, a trailing row with
			// one picture always gets a fresh view, and a recycled two-slot view is kept only for
			// a two-picture row.
			holder = new PictorialHolder();
			holder.items = new PictorialItemHolder[count];
			view = new LinearLayout(activity);
			for (int i = 0; i < count; i++) {
				PictorialItemHolder itemHolder = new PictorialItemHolder();
				LayoutInflater li = LayoutInflater.from(activity);
				View layout = li.inflate(R.layout.listitem_pic, null);
				layout.setLayoutParams(itemParams);
				itemHolder.icon = (ImageView) layout
						.findViewById(R.id.listitem_icon);
				itemHolder.icon.setLayoutParams(iconParams);
				itemHolder.title = (TextView) layout
						.findViewById(R.id.listitem_title);
				holder.items[i] = itemHolder;
				// The Listitem tag is how the shared click listener learns which picture was
				// tapped.
				itemHolder.icon.setTag(pictorial.piclist.get(i));
				((LinearLayout) view).addView(layout);
				itemHolder.icon.setOnClickListener(clickListener);
			}
			view.setTag(holder);
		}
		for (int i = 0; i < count; i++) {
			Listitem item = pictorial.piclist.get(i);
			PictorialItemHolder itemHolder = holder.items[i];
			itemHolder.title.setText(item.title);
			 // The tag is set again on reuse so a recycled icon points at its current picture, not
			 // the one it last showed.
			 itemHolder.icon.setTag(pictorial.piclist.get(i));
			// Icon paths are relative and get prefixed with ApiUrls.baseUrl.
			ShareApplication.imageLoader.displayImage(ApiUrls.baseUrl + item.icon,
					itemHolder.icon);
		}

		return view;
	}

	@Override
	public View createHeadView(Entity entity) {
		return buildPictorialView((Pictorial) entity);
	}

	/**
	 * Returns null, so no header is built from the entity.
	 */
	public View buildPictorialView(Pictorial entry) {
		return null;
	}

	@Override
	public Data loadCachedData(String url, int page, int pageSize,
			String tag) throws JSONException {
		Data data = super
				.loadCachedData(url, page, pageSize, tag);
		// Both the cached and the network path regroup, so rows look the same whichever source
		// filled the list.
		data.list = RowGrouper.group(data.list, columns);
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String tag, int page,
			int pageSize, boolean refresh, String extra)
			throws IllegalAccessException, java.lang.InstantiationException,
			ParseException, JSONException {
		Data data = super.getDataFromNet(url, tag, page,
				pageSize, refresh, extra);
		data.list = RowGrouper.group(data.list, columns);
		return data;
	}

	/**
	 * The intent action comes from a string resource, and the item is sent both alone and as a
	 * one-item list.
	 */
	public void openPicture(Listitem item) {
		Intent intent = new Intent();
		intent.setAction(activity
				.getResources().getString(R.string.activity_pic));
		intent.putExtra("item", item);
		// The viewer maps its pictures back to their group through "items".
		ArrayList<Listitem> items = new ArrayList<Listitem>();
		items.add(item);
		intent.putExtra("items", items);
		startActivity(intent);
	}

	@Override
	public boolean onListItemClick(Entity entry, int position) {
		return canSelectItem((Pictorial) entry, position);
	}

	public boolean canSelectItem(Pictorial entry, int position) {
		return true;
	}

	@Override
	public void initViews() {
		super.initViews();
		// Integer math on a 720px screen gives rows of 254 with items 360 wide, icons 275x182 and
		// banners 371x254; on 1080px, rows are 381, items 540 and icons 412x273, rounded down.
		int rowHeight = PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 254 / 720;
		itemParams = new AbsListView.LayoutParams(
				PerfHelper.getIntData(PerfHelper.P_PHONE_W) / columns, rowHeight);
		int bannerW = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 371 / 720);
		int bannerH = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 254 / 720);
		bannerParams = new LinearLayout.LayoutParams(bannerW, bannerH);

		int iconW = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 275 / 720);
		int iconH = (PerfHelper.getIntData(PerfHelper.P_PHONE_W) * 182 / 720);
		iconParams = new LinearLayout.LayoutParams(iconW, iconH);
		iconParams.gravity = Gravity.CENTER_HORIZONTAL;
		noDataVisibility = View.GONE;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
