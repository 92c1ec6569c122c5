/*
 * Each loop round turns one intent into a running activity, lets it settle, writes its screen and
 * takes the next intent it starts. The loop ends when a screen starts nothing. Screens are
 * numbered in the order they appear, which the final check relies on.
 */
package com.ellavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ellavel.entity.Listitem;

import com.ellavel.zgwz.ui.InitAcitvity;
import com.ellavel.zgwz.ui.MainActivity;
import com.zgwz.stub.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android would, under Robolectric, against the stand-ins of stubs/.
 * It starts the stand-in server, points the server setting at it, launches the launcher activity,
 * follows each intent an activity starts into the next activity until the main screen, and writes
 * a PNG of each screen to target/screens/, printing the texts each one shows.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Started first so the launcher's first loads reach it, and stopped in finally even when a
		// step throws.
		StandInServer server = StandIn.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.zgwz");
			int screen = 0;
			while (intent != null) {
				ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
						.resolveActivity(intent, 0);
				// The class the manifest names for the intent; asSubclass throws if it is not an
				// Activity.
				Class<? extends Activity> type = Class.forName(info.activityInfo.name)
						.asSubclass(Activity.class);
				// setup drives the activity through create, start and resume, and makes it
				// visible.
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				intent = null;
				// The screen settles: its loads come back, then it goes on or stays.
				for (int i = 0; i < 200 && intent == null; i++) {
					Thread.sleep(25);
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
					// The first screen is captured on its first round, before it can move on.
					if (activity instanceof InitAcitvity && i == 0) {
						write(activity, ++screen);
					}
					// MainActivity's started intents are never taken, so its loop waits all 200
					// rounds and then the outer loop ends.
					if (!(activity instanceof MainActivity)) {
						intent = shadowOf(activity).getNextStartedActivity();
					}
				}
				if (!(activity instanceof InitAcitvity)) {
					write(activity, ++screen);
				}
			}
			// The launcher screen is 1, so the main screen must come right after it as 2.
			assertTrue(new File("target/screens/2-MainActivity.png").isFile());
		} finally {
			server.stop();
		}
	}

	/** Writes the activity's screen as a PNG and prints the texts it shows. */
	static void write(Activity activity, int screen) throws Exception {
		// Measuring and laying out at the exact screen size gives the window a size to draw. The
		// qualifiers' 360 by 640 dp at hdpi's 1.5 density make 540 by 960 pixels.
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// With native graphics mode the drawing produces real pixels; PNG ignores the quality
		// argument.
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName()
				+ ".png");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("Screen " + screen + ", " + activity.getClass().getSimpleName() + " ("
				+ file + "): " + texts);
	}

	/**
	 * Walks the tree depth first; an invisible view is skipped along with all its children.
	 */
	static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// A list or gallery: the titles of its first rows.
		if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView) view).getAdapter();
			// Takes at most six rows, and only those whose item is a Listitem.
			for (int i = 0; i < adapter.getCount() && i < 6; i++) {
				if (adapter.getItem(i) instanceof Listitem) {
					texts.add("row " + i + ": " + ((Listitem) adapter.getItem(i)).title);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
