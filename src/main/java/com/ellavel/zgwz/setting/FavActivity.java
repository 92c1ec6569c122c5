/*
 * Hosts the favourites fragment in a FrameLayout built in code and given the id R.id.content, so
 * that the fragment transaction has a container to target.
 */
package com.ellavel.zgwz.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.ellavel.zgwz.fragment.PartFragment_fav;
import com.zgwz.R;

/**
 * The favourites screen (action R.string.activity_st_fav): PartFragment_fav with the sections
 * whose part_list rows have the part type "fav".
 */
public class FavActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting the no-title feature must come before any content view is set, which is why
		// it runs before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content);
		setContentView(content);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, PartFragment_fav.newInstance("fav")).commit();
		}
	}
}
