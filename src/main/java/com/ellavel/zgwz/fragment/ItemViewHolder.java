/*
 * Field holder for a gossip row's title, description, flag and picture.
 */
package com.ellavel.zgwz.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a gossip row, kept in the row's tag. */
public class ItemViewHolder {
	TextView title;
	TextView des;
	ImageView flag;
	ImageView icon;
}
