/*
 * Robolectric tests of the hub's paged navigation, plus helpers that the other test classes share:
 * startHub builds and settles the main activity, touch, drag and back feed it input, and shown
 * reads which of the first four panel buttons are visible. The drag and back helpers end with
 * settle, so any scroll they start runs to its end before the next check.
 */
package com.belnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belnonix.multipager.VerticalViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {
	MainActivity activity;
	VerticalViewPager pager;

	@Before
	public void start() {
		activity = startHub();
		pager = (VerticalViewPager) activity.findViewById(R.id.activity_main_vertical_pager);
	}

	public static MainActivity startHub() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(activity);
		return activity;
	}

	/**
	 * Robolectric draws no frames by itself: this draws the screen frame by frame, as a device
	 * would, so that smooth scrolls run to their end.
	 */
	public static void settle(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty frames of 16 ms advance the main looper by 960 ms in all, each followed by a full
		// draw of the decor view.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			screen.draw(canvas);
		}
	}

	public static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event goes down and happens at the same instant with no meta state; after dispatch
		// the looper is advanced 10 ms so that work posted by the touch runs.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
	}

	public static void drag(Activity activity, float x0, float y0, float x1, float y1) {
		touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten moves split the drag evenly, e.g. from x 300 to 20 the first move lands at 300 − 28
		// = 272 and the tenth at 20.
		for (int step = 1; step <= 10; step++)
			touch(activity, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10);
		touch(activity, MotionEvent.ACTION_UP, x1, y1);
		settle(activity);
	}

	/**
	 * Gives one character per button 0 to 3: its index when visible, else a dash, e.g. "-123" when
	 * only button 0 is hidden.
	 */
	static String shown(Panel panel) {
		String shown = "";
		for (int k = 0; k < 4; k++)
			shown += panel.buttons[k].getVisibility() == View.VISIBLE ? k : "-";
		return shown;
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(activity);
	}

	@Test
	public void panelButtonsBringTheirPagesAndBackReturnsToTheCentre() {
		// On each side page the wall panel hides that page's own button while the panel shows only
		// it; at the centre both show all four.
		String[] wall = {"-123", "0-23", "01-3", "012-"};
		String[] panel = {"0---", "-1--", "--2-", "---3"};
		for (int page = 0; page < 4; page++) {
			MainActivity.panel.buttons[page].performClick();
			settle(activity);
			assertEquals(page, pager.getPage());
			assertEquals(wall[page], shown(activity.wallPanel));
			assertEquals(panel[page], shown(MainActivity.panel));
			// The view with id cache becomes fully opaque on a side page and transparent again
			// once back at the centre.
			assertEquals(1f, activity.findViewById(R.id.cache).getAlpha(), 0.01f);

			back(activity);
			assertEquals(4, pager.getPage());
			assertEquals("0123", shown(activity.wallPanel));
			assertEquals("0123", shown(MainActivity.panel));
			assertEquals(0f, activity.findViewById(R.id.cache).getAlpha(), 0.01f);
		}
		// From the centre there is no page to go back to, so back reaches the activity, which
		// finishes.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipesReachTheSidePages() {
		// A leftward drag reaches the right page (2), a rightward one the left page (0), an upward
		// one the bottom page (3) and a downward one the top page (1), each undone by back before
		// the next.
		drag(activity, 300, 150, 20, 150);
		assertEquals(2, pager.getPage());
		back(activity);
		drag(activity, 20, 150, 300, 150);
		assertEquals(0, pager.getPage());
		back(activity);
		drag(activity, 60, 400, 60, 40);
		assertEquals(3, pager.getPage());
		back(activity);
		drag(activity, 60, 40, 60, 400);
		assertEquals(1, pager.getPage());
	}

	@Test
	public void backOnTheAgendaFirstClosesTheEventDialog() {
		MainActivity.panel.buttons[3].performClick();
		settle(activity);
		// The first back only dismisses the event dialog, found by its editName field; the second
		// leaves the agenda for the centre without finishing the activity.
		activity.findViewById(R.id.addButton).performClick();
		assertNotNull(activity.findViewById(R.id.editName));

		back(activity);
		assertNull(activity.findViewById(R.id.editName));
		assertEquals(3, pager.getPage());
		back(activity);
		assertEquals(4, pager.getPage());
		assertFalse(activity.isFinishing());
	}
}
