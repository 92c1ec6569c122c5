/*
 * Keeps one inflated layout across view recreations by wrapping it in a new LinearLayout each
 * time. layoutRes must be set before the first onCreateView, and onViewInflated runs only after
 * that first inflation.
 */
package com.ellavel.zgwz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseActivityFragment extends Fragment {
	public LinearLayout container = null;
	public View innerView = null;
	public int layoutRes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (innerView == null) {
			this.container = new LinearLayout(inflater.getContext());
			innerView = inflater.inflate(layoutRes, null);
			this.container.addView(innerView);
			onViewInflated();
		} else {
			// The old wrapper is emptied first so innerView has no parent; addView throws for a
			// child that already has one.
			if(this.container != null) this.container.removeAllViews();
			this.container = new LinearLayout(getActivity());
			this.container.addView(innerView);
		}
		return this.container;
	}
	public void onViewInflated(){}
}
