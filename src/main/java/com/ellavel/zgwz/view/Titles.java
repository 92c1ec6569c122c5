/*
 * A title bar that wires an optional title_back view to the activity's onBackPressed. When
 * inflation finishes, it sets its own layout params to full parent width and a height of
 * heightRatio times the stored phone width / 480; for example, 60 on a 1080-wide phone gives 135
 * px.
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

public class Titles extends RelativeLayout {

	int heightRatio;

	public Titles(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the height ratio is read from main_title here, with a default of 60.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.main_title);
		heightRatio = typedArray.getInt(R.styleable.main_title_height_ratio, 60);
		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View backView = findViewById(R.id.title_back);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (getContext() instanceof Activity) {
						Activity activity = (Activity) getContext();
						activity.onBackPressed();
					}
				}
			});
		}
		int height = heightRatio * PerfHelper.getIntData(PerfHelper.P_PHONE_W)
				/ 480;
		// LayoutParams here resolves to the RelativeLayout.LayoutParams type inherited by this
		// class.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
}
