/*
 * An ImageView whose four corners are cut to elliptical arcs. draw renders the normal image into
 * an offscreen ARGB bitmap, erases each corner region with a DST_OUT paint, then draws the result
 * onto the real canvas. The radii come from layout attributes or, for views created in code, from
 * 15 scaled by screen density.
 */
package com.ellavel.zgwz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zgwz.R;

public class RoundAngleImageView extends ImageView {
	private Paint	cornerPaint;
	private Paint	bitmapPaint;
	/**
	 * 椭圆x轴的半径
	 */
	private int		radiusX	= 15;
	/**
	 * 椭圆y轴的半径
	 */
	private int		radiusY	= 15;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * <pre>
	 * 描述:初始化属性
	 * &#064;param attrs 
	 * void
	 * </pre>
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// With attributes, roundWidth and roundHeight are read as pixel sizes, and a missing one
		// stays at 15 px unscaled. Without attributes, 15 is multiplied by density and truncated,
		// so a density of 1.5 gives 22 px.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			radiusX = typedArray.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundWidth, radiusX);
			radiusY = typedArray.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundHeight, radiusY);
			typedArray.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			radiusX *= density;
			radiusY *= density;
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears the destination wherever the path is drawn, so the white color never
		// shows and only coverage matters. Anti-aliasing softens the arc edge.
		cornerPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		// No transfer mode is set, so the finished bitmap is drawn normally over whatever lies
		// beneath the view.
		bitmapPaint.setXfermode(null);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		// Each corner path runs along the two edges to the corner and back out to the arc's start
		// point. The arc of the 2rx by 2ry oval then closes the region between the corner and the
		// curve, and since the straight lines end at the arc's start, arcTo adds no extra segment.
		Path path = new Path();
		path.moveTo(0, radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
		path.close();

		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - radiusY);
		path.lineTo(0, getHeight());
		path.lineTo(radiusX, getHeight());
		path.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2,
				getHeight()), 90, 90);
		path.close();

		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - radiusX, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - radiusY);
		path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY
				* 2, getWidth(), getHeight()), 0, 90);
		path.close();

		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), radiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - radiusX, 0);
		path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY
				* 2), -90, 90);
		path.close();

		canvas.drawPath(path, cornerPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// A new full-size bitmap is made on every draw. The view must therefore have a nonzero
		// width and height, which createBitmap requires.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		super.draw(c);

		drawTopLeftCorner(c);
		drawTopRightCorner(c);
		drawBottomLeftCorner(c);
		drawBottomRightCorner(c);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// The offscreen bitmap is freed as soon as it has been drawn onto the canvas.
		bitmap.recycle();
	}
}
