/*
 * Robolectric tests of the map page: each test starts the hub, brings page 0 through its panel
 * button, and takes the map view and company 4 of the list. Taps, drags and two-finger pinches go
 * through the activity as real motion events, and positions are checked with getRelativePoint,
 * which maps a view point back into map image pixels.
 */
package com.belnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnonix.company.CompanyActivity;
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
public class MapTest {
	MainActivity activity;
	TouchImageView map;
	Memory.Company schneider;

	@Before
	public void openTheMap() {
		activity = HubTest.startHub();
		MainActivity.panel.buttons[0].performClick();
		HubTest.settle(activity);
		map = (TouchImageView) activity.findViewById(R.id.map);
		schneider = Memory.companyList.get(4);
	}

	/**
	 * A tap is a down and an up at the same point, then a settle so that work posted by the
	 * gesture detectors runs.
	 */
	void tap(float x, float y) {
		HubTest.touch(activity, MotionEvent.ACTION_DOWN, x, y);
		HubTest.touch(activity, MotionEvent.ACTION_UP, x, y);
		HubTest.settle(activity);
	}

	// Two fingers on a horizontal line through (x, y), from half apart of from to half apart of to.
	void pinch(float x, float y, float from, float to) {
		// Follows the order a real pinch gives: one finger down, pointer 1 down with its index
		// shifted into the action, ten moves, then pointer 1 up and the last finger up.
		fingers(MotionEvent.ACTION_DOWN, 1, x, y, from);
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, from);
		for (int step = 1; step <= 10; step++)
			fingers(MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * step / 10);
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, to);
		fingers(MotionEvent.ACTION_UP, 1, x, y, to);
	}

	void fingers(int action, int count, float x, float y, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int k = 0; k < count; k++) {
			properties[k] = new MotionEvent.PointerProperties();
			properties[k].id = k;
			properties[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[k] = new MotionEvent.PointerCoords();
			// Finger 0 sits half to the left of x and the other finger half to the right, e.g.
			// half 100 at x 160 puts them at 60 and 260.
			coords[k].x = k == 0 ? x - half : x + half;
			coords[k].y = y;
			coords[k].pressure = 1;
			coords[k].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// The full form of obtain: count pointers, no meta or button state, precision 1 on both
		// axes, and device, edge flags, source and flags all zero.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
	}

	@Test
	public void tapsShowAndHideTheBalloonAndOpenTheCompany() {
		// The map fills the 470 px high view: scale 470 / 600, centred horizontally.
		PointF point = map.getRelativePoint(160, 225);
		// At that scale view y 225 maps to 225 × 600 / 470, about 287 image pixels.
		assertEquals(400, point.x, 1);
		assertEquals(225 * 600 / 470f, point.y, 1);

		tap(160, 225);
		assertSame(schneider, map.mapToast.company);
		assertTrue(map.mapToast.isVisible());
		// The balloon is drawn above the top centre of the company's place.
		assertTrue(map.mapToast.isClicked(160, 254.3f * 470 / 600 - 40));

		// A tap inside the balloon opens CompanyActivity for company index 4, and the tap at (60,
		// 400), away from it, hides it.
		tap(160, 254.3f * 470 / 600 - 40);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getIntExtra("company", -1));

		tap(60, 400);
		assertFalse(map.mapToast.isVisible());
	}

	@Test
	public void dragPansAndPinchZoomsTheMap() {
		// A 50 px leftward drag pans the map rather than changing page, so the image point under
		// view x 160 moves by 50 × 600 / 470, about 64 image pixels.
		HubTest.drag(activity, 200, 300, 150, 300);
		assertEquals(0, ((VerticalViewPager) activity.findViewById(R.id.activity_main_vertical_pager)).getPage());
		assertEquals(400 + 50 * 600 / 470f, map.getRelativePoint(160, 225).x, 2);

		pinch(160, 330, 100, 150);
		// At fit scale 100 view pixels cover 100 × 600 / 470, about 128 image pixels; the check
		// wants a zoom of at least 1.2, leaving under about 106.
		float width = map.getRelativePoint(200, 330).x - map.getRelativePoint(100, 330).x;
		// Spreading the fingers from 200 to 300 px apart zooms in, less the detector's slop.
		assertTrue("" + width, width < 100 * 600 / 470f / 1.2f);
	}

	@Test
	public void companyMapButtonCentresTheMapOnTheCompany() {
		// Zooming in first lets the later checks prove that the map button zooms back out.
		pinch(160, 330, 100, 150);
		// The hub is moved to page 2, so the map button must also bring back page 0.
		MainActivity.panel.buttons[2].performClick();
		HubTest.settle(activity);

		Activity company = Robolectric.buildActivity(CompanyActivity.class, new Intent().putExtra("company", 4)).setup().get();
		company.findViewById(R.id.mapButton).performClick();
		assertTrue(company.isFinishing());
		HubTest.settle(activity);
		assertEquals(0, ((VerticalViewPager) activity.findViewById(R.id.activity_main_vertical_pager)).getPage());
		assertSame(schneider, map.mapToast.company);
		assertTrue(map.mapToast.isVisible());
		// Zoomed out to the whole map, with the place's centre (400) in the middle.
		assertEquals(400, map.getRelativePoint(160, 235).x, 1);
		// At fit scale the 100 view pixels from x 160 to 260 span 100 × 600 / 470, about 128 image
		// pixels.
		assertEquals(100 * 600 / 470f, map.getRelativePoint(260, 235).x - map.getRelativePoint(160, 235).x, 1);

		Activity accenture = Robolectric.buildActivity(CompanyActivity.class, new Intent().putExtra("company", 1)).setup().get();
		accenture.findViewById(R.id.mapButton).performClick();
		// For company 1 the map button leaves the company screen open, unlike for company 4.
		assertFalse(accenture.isFinishing());
	}
}
