/*
 * Makes a FrameLayout with the id R.id.content the screen's content and adds the picture-list
 * fragment into it only once.
 */
package com.ellavel.zgwz.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.ellavel.zgwz.fragment.PicListFragment;
import com.zgwz.R;

/**
 * The pictures screen from the side menu: PicListFragment with the server's picture groups
 * (category "tupian"). The fragment does not load by itself, so its first page is asked for here.
 */
public class PicListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content);
		setContentView(content);
		// This is skipped on recreation, because the fragment manager restores the fragment
		// itself.
		if (savedInstanceState == null) {
			PicListFragment fragment = new PicListFragment();
			// initType and reload run before the fragment is attached, so its category is already
			// set when its first load is asked for.
			fragment.initType("tupian", "tupian");
			fragment.reload();
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
