/*
 * Starts MainActivity under Robolectric and checks the state it loads into Memory's static lists:
 * the company order and types, company coordinates and attributes, and the appointments. It also
 * checks the main panel: the action bar is hidden and four buttons are shown.
 */
package com.belnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsTheDataAndShowsThePanel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running the main looper's queued tasks before reading Memory means work posted during
		// setup has finished.
		ShadowLooper.idleMainLooper();

		String order = "";
		for (Memory.Company c : Memory.companyList)
			order += c.name + "/" + c.type + ";";
		assertEquals("ESSEC/1;Accenture/0;Capgemini/0;Alstom/0;Schneider Electric Industries/0;", order);

		// Index 2 is Capgemini, going by the order asserted above.
		Memory.Company capgemini = Memory.companyList.get(2);
		assertEquals(550f, capgemini.coords[0], 0.01f);
		// The place "E3" contains "E", so its y values are scaled.
		assertEquals(400 * 0.847686f, capgemini.coords[1], 0.01f);
		assertEquals(100f, Memory.companyList.get(3).coords[1], 0.01f);
		// Accenture, at index 1, has no coordinates, and its second attribute is an empty string.
		assertNull(Memory.companyList.get(1).coords);
		assertEquals("", Memory.companyList.get(1).attributes[1]);

		assertEquals(3, Memory.appointmentList.size());
		assertEquals("Interview Alstom", Memory.appointmentList.get(0).name);
		assertEquals("Place : Stand 12", Memory.appointmentList.get(0).description);

		assertFalse(activity.getSupportActionBar().isShowing());
		String words = "";
		// Each button's tag equals its index from 0 to 3, and the labels are read in that order.
		for (int k = 0; k < 4; k++) {
			Button button = MainActivity.panel.buttons[k];
			assertEquals(k, button.getTag());
			assertEquals(true, button.isShown());
			words += button.getText() + " ";
		}
		assertEquals("Map Info Companies Agenda ", words);
	}
}
