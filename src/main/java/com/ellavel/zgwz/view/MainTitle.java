/*
 * A title bar whose back, title and home views take their visibility from layout attributes, with
 * a height scaled to the stored phone width. The constructor reads the attributes, and
 * onFinishInflate applies them and computes the height. onAttachedToWindow then writes that height
 * into the layout params, so the three steps depend on running in that order.
 */
package com.ellavel.zgwz.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.utils.PerfHelper;
import com.zgwz.R;

public class MainTitle extends RelativeLayout{
	int menuVisibility,titleVisibility,homeVisibility,backVisibility,heightRatio,height ;
	public MainTitle(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Visibilities default to GONE, and the ratio defaults to 60.
		TypedArray typedArray = context .obtainStyledAttributes(attrs,R.styleable.main_title);
		homeVisibility = typedArray.getInt(	R.styleable.main_title_home_visibility, View.GONE);
		titleVisibility = typedArray .getInt( R.styleable.main_title_title_visibility, View.GONE);
		backVisibility = typedArray .getInt(	R.styleable.main_title_back_visibility, View.GONE);
		menuVisibility = typedArray .getInt(	R.styleable.main_title_menu_visibility, View.GONE);
		heightRatio = typedArray .getInt(	R.styleable.main_title_height_ratio, 60);
		typedArray.recycle();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// title_back must be present in the layout, while title_title and title_home may be
		// absent.
		View backView = findViewById(R.id.title_back);
		backView.setVisibility(backVisibility);
		backView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Back goes through the activity's onBackPressed. With a context that is not an
				// Activity, the click does nothing.
				if(getContext() instanceof Activity){
					Activity activity = (Activity)getContext();
					activity.onBackPressed();
				}
			}
		});
		View titleView = findViewById(R.id.title_title);
		if(titleView!=null){
			titleView.setVisibility(titleVisibility);
		}
		View homeView = findViewById(R.id.title_home);
		if (homeView!=null) {
			homeView.setVisibility(homeVisibility);
		}
		
		// Integer math against a 480-wide reference: a ratio of 60 on a 720-wide phone gives 60 *
		// 720 / 480 = 90 px.
		height = heightRatio * PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 480;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent's addView replaces params set while inflating, so the height is set here.
		getLayoutParams().height = height;
	}
}
