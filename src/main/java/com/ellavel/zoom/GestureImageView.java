/*
 * All zoom and pan state lives in one Matrix, with scale mirroring its zoom over the fit size, and
 * every change ends in setImageMatrix. Pinches and double taps go through zoomTo, one-finger moves
 * go through panBy, and both clamp the picture with limit. A new drawable or a new view size
 * resets the picture to the fit. The pager and the page callback may be set in either order; the
 * listener is installed once both are present.
 */
package com.ellavel.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.zgwz.ui.PicInfoActivity;

/**
 * A picture shown whole (fit and centred) that two fingers zoom (up to MAX_SCALE) and one finger
 * pans while zoomed; a double tap zooms in or back out. While zoomed it keeps the touches from its
 * pager, and hands a sideways swipe back to the pager once the picture's edge is reached, so the
 * next page can come in. The pager's page changes go to PicInfoActivity.changeIndex.
 */
public class GestureImageView extends ImageView {

	/**
	 * Both scales are multiples of the fit-centre size, not of the picture's own pixels.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	/** The picture's matrix: the fit-centre placement, then the user's zoom and pan. */
	private final Matrix matrix = new Matrix();
	private final RectF bounds = new RectF();
	/** The zoom over the fit-centre size, 1 when the picture is shown whole. */
	private float scale = 1f;
	private float lastX, lastY;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private ImageDetailViewPager viewPager;
	private PicInfoActivity pageCallback;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The factor is relative to the previous scale event, since onScale
						// returns true; multiplying gives the new total, so scale 2 with factor
						// 1.1 asks for 2.2.
						zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		// A double tap toggles the zoom here, so it must not also start a one-finger zoom.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			scaleDetector.setQuickScaleEnabled(false);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above the fit returns to the fit; at the fit it zooms to 2.5 around the
				// tapped point.
				if (scale > 1f)
					resetZoom();
				else
					zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only when no second tap follows, so click listeners never fire for a
				// double tap.
				return performClick();
			}
		});
	}

	public void setViewPager(ImageDetailViewPager viewPager) {
		this.viewPager = viewPager;
		listenToPages();
	}

	public void setOnPageChangeCallback(PicInfoActivity activity) {
		pageCallback = activity;
		listenToPages();
	}

	/**
	 * The pager takes one page-change listener, so each picture sets the same one again: the
	 * activity hears every page change.
	 */
	private void listenToPages() {
		if (viewPager == null || pageCallback == null)
			return;
		final PicInfoActivity activity = pageCallback;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				activity.changeIndex(position);
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before the first layout the size is zero and resetZoom leaves the matrix plain; the real
		// size arriving here fits the picture.
		resetZoom();
	}

	/** Shows the picture whole, fit and centred in the view. */
	private void resetZoom() {
		// ImageView's constructor may set a drawable before this class's fields exist.
		if (matrix == null)
			return;
		scale = 1f;
		matrix.reset();
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, a zero intrinsic size or no room, the identity matrix stays. Otherwise
		// CENTER keeps the aspect: a 400 by 200 picture in a 200 by 300 area is halved to 200 by
		// 100 and moved down 100.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	/** Zooms to the given scale (kept between 1 and MAX_SCALE) around a point of the view. */
	private void zoomTo(float target, float x, float y) {
		// Example: at scale 3, a pinch asking for 6 gives to = 4, so factor = 4/3 and the zoom
		// stops at MAX_SCALE.
		float to = Math.max(1f, Math.min(target, MAX_SCALE));
		float factor = to / scale;
		scale = to;
		matrix.postScale(factor, factor, x, y);
		// A zero move still applies the edge rule, recentring a picture that shrank below the view
		// or closing a gap the zoom opened at a side.
		panBy(0, 0);
	}

	/**
	 * Moves the picture, as far as its edges allow: a picture smaller than the view stays centred,
	 * a larger one leaves no gap at its sides. Returns false when a sideways move was asked for
	 * and the picture could not move that way (its edge is reached).
	 */
	private boolean panBy(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			setImageMatrix(matrix);
			return dx == 0;
		}
		bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(bounds);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float moveX = limit(dx, bounds.left, bounds.right, w);
		float moveY = limit(dy, bounds.top, bounds.bottom, h);
		matrix.postTranslate(moveX, moveY);
		setImageMatrix(matrix);
		// A vertical-only move always counts as done; a sideways one fails only when limit allows
		// no horizontal movement at all.
		return dx == 0 || moveX != 0;
	}

	/** The part of a move along one axis that keeps the picture's span [start, end] in [0, size]. */
	private static float limit(float move, float start, float end, float size) {
		// Example in a 100 wide view: a span of 10..70 fits and moves by 10 to 20..80, centred. A
		// span of -50..150 may move between -50 and 50, so a move of 80 becomes 50 and the left
		// edge stops at 0.
		if (end - start <= size)
			return (size - start - end) / 2; // centred
		// Larger than the view: start may go up to 0 and end down to size.
		return Math.max(size - end, Math.min(move, -start));
	}

	/** Keeps the touches from the pager (true) or lets it take them (false). */
	private void holdTouches(boolean hold) {
		// Asks the pager itself when it is known, else the direct parent; the request then passes
		// on up through their parents.
		ViewParent parent = viewPager != null ? viewPager : getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(hold);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// At the fit size the pager may still take a swipe; when zoomed it must not, until
			// panning reaches an edge.
			holdTouches(scale > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			holdTouches(true);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on panning from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch running, so a pinch's focus movement is not
			// also applied as a pan.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				// Releases only when zoomed, at the edge and moving more sideways than up or down;
				// a vertical drag at the edge stays with the picture.
				if (scale > 1f && !panBy(dx, dy) && Math.abs(dx) > Math.abs(dy))
					holdTouches(false); // at the edge: the pager takes the swipe
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		}
		// Claims every event, including the first down, so the rest of the gesture keeps arriving
		// here.
		return true;
	}
}
