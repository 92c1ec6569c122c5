/*
 * Feeds a Gallery with the three guide drawables in GUIDE_IMAGES. Every position indexes that
 * array directly, so getCount, getItem and getView always stay in step with it.
 */
package com.ellavel.zgwz.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zgwz.R;

/** The guide pictures of the help screen, one a page. */
public class HelpGalleryAdapter extends BaseAdapter {
	static final int[] GUIDE_IMAGES = { R.drawable.help_1, R.drawable.help_2, R.drawable.help_3 };

	final Context context;
	final Activity activity;

	public HelpGalleryAdapter(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return GUIDE_IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable's resource id as an Integer, not a loaded image.
		return GUIDE_IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is an ImageView; any other view is replaced by a
		// new one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		// Layout params are reset on every call, so a recycled view also fills its Gallery cell
		// and shows the picture whole and centred.
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(GUIDE_IMAGES[position]);
		return image;
	}
}
