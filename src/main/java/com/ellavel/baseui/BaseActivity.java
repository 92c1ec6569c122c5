/*
 * Gives every screen one shared click handler, things, which each subclass must implement.
 */
package com.ellavel.baseui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** The screens' base: the layouts' android:onClick="things" clicks arrive at things. */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * It must stay public with a single View parameter, or the layouts' onClick lookup finds no
	 * method.
	 */
	public abstract void things(View v);
}
