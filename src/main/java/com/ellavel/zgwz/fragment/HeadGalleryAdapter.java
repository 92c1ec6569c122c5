/*
 * Supplies one full-width ImageView per head item, reusing the recycled view when the gallery
 * offers one.
 */
package com.ellavel.zgwz.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Listitem;
import com.utils.PerfHelper;

import java.util.List;

/** The gossip part's head gallery: each head item's picture, as wide as the screen. */
@SuppressWarnings("rawtypes")
public class HeadGalleryAdapter extends BaseAdapter {
	final ListFragment_gossip fragment;
	/**
	 * Held by reference, so the adapter sees later changes to the same list.
	 */
	final List items;

	public HeadGalleryAdapter(ListFragment_gossip fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Scale type and the fragment's gallery layout params are set only when the view is
		// created; a recycled view keeps them.
		if (image == null) {
			image = new ImageView(fragment.context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(fragment.galleryLayoutParams);
		}
		Listitem item = (Listitem) items.get(position);
		// Any non-null icon path is loaded, with no minimum length as the overseas cards have.
		// Picture-saving mode shows nothing.
		if (!PerfHelper.getBooleanData("pic_mode_state") && item.icon != null) {
			ShareApplication.imageLoader.displayImage(ApiUrls.picUrl + item.icon, image);
		} else {
			// Clearing the drawable stops a recycled view from keeping an earlier item's picture.
			image.setImageDrawable(null);
		}
		return image;
	}
}
