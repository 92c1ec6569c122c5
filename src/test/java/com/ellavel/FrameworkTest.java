package com.ellavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.TitleBarListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	static class Recorder implements TitleBarListener {
		final StringBuilder calls = new StringBuilder();

		public void onSingleTapConfirmed() {
			calls.append("tap ");
		}

		public void onDoubleTap() {
			calls.append("double ");
		}

		public void onLongPress() {
			calls.append("long ");
		}

		public void onLeftOption(boolean full) {
			calls.append("left:" + full + " ");
		}

		public void onRightOption(boolean full) {
			calls.append("right:" + full + " ");
		}
	}

	static void touch(ImageDetailViewPager pager, long down, int action, float x) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 400, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void thePagerReportsATapAndASwipePastTheFirstPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageDetailViewPager pager = new ImageDetailViewPager(activity);
		pager.layout(0, 0, 480, 800);
		Recorder recorder = new Recorder();
		pager.setOnViewListener(recorder);

		long down = SystemClock.uptimeMillis();
		touch(pager, down, MotionEvent.ACTION_DOWN, 240);
		touch(pager, down, MotionEvent.ACTION_UP, 240);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("tap ", recorder.calls.toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		down = SystemClock.uptimeMillis();
		touch(pager, down, MotionEvent.ACTION_DOWN, 40);
		touch(pager, down, MotionEvent.ACTION_MOVE, 200);
		touch(pager, down, MotionEvent.ACTION_UP, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("tap left:true ", recorder.calls.toString());
	}
}
