/*
 * Each time a content view holding side_menu is set, wires the menu's three entries to one
 * listener. That listener closes the menu and opens the pictures, help or settings screen.
 * toggleMenu slides the menu in or out depending on whether it shows now.
 */
package com.ellavel.baseui;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ellavel.zgwz.setting.HelpActivity;
import com.ellavel.zgwz.ui.SettingActivity;
import com.zgwz.R;

/**
 * The main screen's base: the side menu in activity_main (side_menu) with the entries to the
 * pictures, help and settings screens, shown and hidden by toggleMenu.
 */
public abstract class BaseHomeActivity extends BaseActivity {

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// onContentChanged runs after every setContentView; a layout without side_menu gets no
		// listeners.
		if (findViewById(R.id.side_menu) == null) {
			return;
		}
		View.OnClickListener entries = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (v.getId() == R.id.side_menu_pics) {
					// Named, not referenced: the pictures host is written apart from this class.
					intent.setClassName(BaseHomeActivity.this, "com.ellavel.zgwz.ui.PicListActivity");
				} else if (v.getId() == R.id.side_menu_help) {
					intent.setClass(BaseHomeActivity.this, HelpActivity.class);
				} else {
					intent.setClass(BaseHomeActivity.this, SettingActivity.class);
				}
				// The entries can only be tapped while the menu shows, so this call hides it
				// before the next screen starts.
				toggleMenu();
				startActivity(intent);
			}
		};
		findViewById(R.id.side_menu_pics).setOnClickListener(entries);
		findViewById(R.id.side_menu_help).setOnClickListener(entries);
		findViewById(R.id.side_menu_setting).setOnClickListener(entries);
	}

	/** Slides the side menu in from the left, or out again when it shows. */
	public void toggleMenu() {
		View menu = findViewById(R.id.side_menu);
		// Offsets are fractions of the menu's own width: showing slides from -1 (one width to the
		// left, off screen) to 0, and hiding goes from 0 to -1. The visibility itself changes at
		// once, after the animation starts.
		boolean show = menu.getVisibility() != View.VISIBLE;
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, show ? -1f : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(250);
		menu.startAnimation(slide);
		menu.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
