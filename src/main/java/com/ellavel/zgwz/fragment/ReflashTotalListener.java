/*
 * Single callback, called once per comment page with that page's Data.
 */
package com.ellavel.zgwz.fragment;

import com.ellavel.entity.Data;

/** Told each comment page the list shows; its date holds the total count of comments. */
public interface ReflashTotalListener {
	void setData(Data data);
}
