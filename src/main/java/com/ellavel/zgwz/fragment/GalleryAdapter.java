/*
 * Backs the overseas gallery. Each card is a RelativeLayout built once per recycled view, holding
 * the picture and a translucent shade over it. Every bind sets both children to the large params
 * for the gallery's selected card and to the small ones for the others. GallerySelectedListener's
 * notifyDataSetChanged is therefore what grows the new selection and shrinks the old one.
 */
package com.ellavel.zgwz.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellavel.app.ShareApplication;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.view.GlobalGallery;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.List;

/**
 * The overseas cards: each item's picture, large for the selected card and small for the others,
 * under a shade (listitem_frame) that GlobalGallery hides on the card in the centre.
 */
@SuppressWarnings("rawtypes")
public class GalleryAdapter extends BaseAdapter {
	/**
	 * Public so the fragment and listeners can read it; gallery positions index straight into it.
	 */
	public List items;
	final ListFragment_overseas fragment;
	final Activity activity;
	final GlobalGallery gallery;

	public GalleryAdapter(ListFragment_overseas fragment, Activity activity, List items,
			GlobalGallery gallery) {
		this.fragment = fragment;
		this.activity = activity;
		this.items = items;
		this.gallery = gallery;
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
		// A recycled card already has both children, which are found again by id below.
		RelativeLayout card = (RelativeLayout) convertView;
		if (card == null) {
			card = new RelativeLayout(activity);
			// The card itself always takes the large size; only its children shrink.
			card.setLayoutParams(new Gallery.LayoutParams(fragment.largeLayoutParams.width,
					fragment.largeLayoutParams.height));
			ImageView icon = new ImageView(activity);
			icon.setId(R.id.listitem_icon);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			card.addView(icon);
			ImageView frame = new ImageView(activity);
			frame.setId(R.id.listitem_frame);
			// Black at alpha 0x66, roughly 40% opaque.
			frame.setBackgroundColor(0x66000000);
			card.addView(frame);
		}
		RelativeLayout.LayoutParams size = position == gallery.getSelectedItemPosition()
				? fragment.largeLayoutParams : fragment.smallLayoutParams;
		ImageView icon = (ImageView) card.findViewById(R.id.listitem_icon);
		icon.setLayoutParams(size);
		card.findViewById(R.id.listitem_frame).setLayoutParams(size);
		Listitem item = (Listitem) items.get(position);
		// As in the lists: no pictures in picture-saving mode, and a path of 10 characters or
		// fewer is none.
		if (!PerfHelper.getBooleanData("pic_mode_state") && item.icon != null
				&& item.icon.length() > 10) {
			ShareApplication.imageLoader.displayImage(ApiUrls.picUrl + item.icon, icon);
		} else {
			// Clearing the drawable keeps a recycled card from showing the previous item's
			// picture.
			icon.setImageDrawable(null);
		}
		return card;
	}
}
