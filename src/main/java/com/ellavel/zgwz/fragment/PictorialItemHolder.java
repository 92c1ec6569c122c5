/*
 * Field holder for one cell: the group's picture and its title.
 */
package com.ellavel.zgwz.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/** One cell of the pictures list: a group's picture and title. */
public class PictorialItemHolder {
	ImageView icon;
	TextView title;
}
