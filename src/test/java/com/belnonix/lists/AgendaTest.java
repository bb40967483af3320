/*
 * Robolectric tests for the hub's agenda page. They cover creating, editing and removing events
 * through the event dialog, adding appointments by number, and how Memory stores and orders
 * events. They also check the header rows of the list and the parsing of appointment times. Before
 * each test the default zone is set to New York and the hub is started and scrolled to page 3; the
 * zone is restored after each test. Helpers turn every adapter row into text with
 * CompanyTest.texts, so the whole list can be compared as one string, and they drive dialogs
 * through Robolectric shadows.
 */
package com.belnonix.lists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonix.CompanyTest;
import com.belnonix.HubTest;
import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.PushButton;
import com.belnonix.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgendaTest {
	MainActivity activity;
	/**
	 * The zone is captured when the test instance is created, so the After method can put back the
	 * JVM default that the Before method replaced.
	 */
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void openTheAgenda() {
		// A visitor west of UTC: times typed in and appointment times keep their hour.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		activity = HubTest.startHub();
		activity.scrollTo(3);
		HubTest.settle(activity);
	}

	@After
	public void restoreTheZone() {
		TimeZone.setDefault(zone);
	}

	ListView list() {
		return (ListView) activity.getFragBottom().getView().findViewById(R.id.contactList);
	}

	/**
	 * A row with no text becomes "-|". For example, the header row before E2 in the headers test
	 * shows as "-|".
	 */
	String rows() {
		ListView list = list();
		ListAdapter adapter = list.getAdapter();
		String rows = "";
		for (int k = 0; k < adapter.getCount(); k++) {
			String row = CompanyTest.texts(adapter.getView(k, null, list));
			rows += row.length() == 0 ? "-|" : row;
		}
		return rows;
	}

	/**
	 * Builds a fresh view for the position from the adapter, rather than taking a ListView child,
	 * so no layout pass is needed.
	 */
	View row(int position) {
		ListView list = list();
		return list.getAdapter().getView(position, null, list);
	}

	EventDialog dialog() {
		// The EventDialog is the grandparent of its day radio group.
		return (EventDialog) activity.findViewById(R.id.radioDay).getParent().getParent();
	}

	/**
	 * Opens the picker behind the button, sets the time and confirms it, just as a user would.
	 */
	void pickTime(int button, int hour, int minute) {
		activity.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	void save(String name) {
		((EditText) activity.findViewById(R.id.editName)).setText(name);
		activity.findViewById(R.id.buttonOk).performClick();
	}

	@Test
	public void eventsAreAddedEditedRemovedAndKept() {
		View noEvent = activity.findViewById(R.id.tvNoEvent);
		assertEquals(View.VISIBLE, noEvent.getVisibility());

		activity.findViewById(R.id.addButton).performClick();
		save("  ");
		assertEquals("The event name is invalid", ShadowToast.getTextOfLatestToast());
		// A new event defaults to 12:00 - 13:00, as the Lunch row below shows, so an end hour of
		// 10 falls before the start.
		dialog().end.hour = 10;
		save("Keynote");
		assertEquals("The event timing is invalid", ShadowToast.getTextOfLatestToast());
		// The pickers keep the start before the end: a start after the end moves the end along.
		pickTime(R.id.buttonStart, 10, 30);
		assertEquals("10:30", ((TextView) activity.findViewById(R.id.buttonEnd)).getText());
		pickTime(R.id.buttonEnd, 11, 0);
		// day1 selects the second day, Thursday 13. Without it the event stays on Wednesday 12.
		activity.findViewById(R.id.day1).performClick();
		save("Keynote");
		// A successful save closes the dialog, so its name field is no longer found.
		assertNull(activity.findViewById(R.id.editName));
		assertEquals(View.INVISIBLE, noEvent.getVisibility());
		assertEquals("THURSDAY 13|Keynote|10:30 - 11:00|", rows());

		activity.findViewById(R.id.addButton).performClick();
		save("Lunch");
		assertEquals("WEDNESDAY 12|Lunch|12:00 - 13:00|THURSDAY 13|Keynote|10:30 - 11:00|", rows());

		// Position 3 is Keynote. The rows are the Wednesday header, Lunch, the Thursday header,
		// then Keynote.
		row(3).findViewById(R.id.layout).performClick();
		assertEquals("Keynote", ((EditText) activity.findViewById(R.id.editName)).getText().toString());
		save("Opening");
		assertEquals("WEDNESDAY 12|Lunch|12:00 - 13:00|THURSDAY 13|Opening|10:30 - 11:00|", rows());

		// Pressing the remove button shrinks its image, and releasing it puts the image back.
		HubTest.settle(activity);
		// Child 1 is the Lunch row, which exists only after the settle above has laid out the
		// list.
		PushButton remove = (PushButton) list().getChildAt(1).findViewById(R.id.remove);
		float[] rest = new float[9], released = new float[9];
		remove.getImageMatrix().getValues(rest);
		int[] at = new int[2];
		remove.getLocationInWindow(at);
		// This is the button's centre in window coordinates, where both touch events are sent.
		float x = at[0] + remove.getWidth() / 2, y = at[1] + remove.getHeight() / 2;
		HubTest.touch(activity, MotionEvent.ACTION_DOWN, x, y);
		HubTest.touch(activity, MotionEvent.ACTION_UP, x, y);
		remove.getImageMatrix().getValues(released);
		assertArrayEquals(rest, released, 0.001f);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This will remove the event", org.robolectric.Shadows.shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The removal is checked only after the main looper has run its queued work.
		ShadowLooper.idleMainLooper();
		assertEquals("THURSDAY 13|Opening|10:30 - 11:00|", rows());

		// A restarted hub shows the same row, so the change was stored and not kept only in
		// memory.
		activity = HubTest.startHub();
		assertEquals("THURSDAY 13|Opening|10:30 - 11:00|", rows());
	}

	void enterAppointment(String number) {
		activity.findViewById(R.id.appButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) org.robolectric.Shadows.shadowOf(alert).getView()).setText(number);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appointmentNumbersAddTheirAppointments() {
		// Number 102 is a 30-minute Capgemini meeting at stand E3 on Thursday at 14:00.
		enterAppointment("102");
		assertEquals("Appointement added", ShadowToast.getTextOfLatestToast());
		Memory.Event event = Memory.eventList.get(0);
		assertEquals("Meeting Capgemini", event.name);
		assertEquals("Place : Stand E3", event.description);
		// Time.month counts from 0, so the 10 in the expected text is November.
		Time start = new Time();
		start.set(event.date);
		// jeudi is the fair's second day, 13 November.
		assertEquals("13/10 14:00", start.monthDay + "/" + start.month + " " + start.format("%H:%M"));
		// getDate leaves the clock's milliseconds in each time it builds.
		assertEquals(30, Math.round((event.end - event.date) / 60000.0));

		enterAppointment("");
		assertEquals("The appointement number is not valid", ShadowToast.getTextOfLatestToast());
		enterAppointment("999");
		assertEquals("The appointement number is not valid", ShadowToast.getTextOfLatestToast());
		// Both invalid entries were refused without adding an event.
		assertEquals(1, Memory.eventList.size());
		assertEquals("THURSDAY 13|Meeting Capgemini|14:00 - 14:30|", rows());
	}

	static Memory.Event event(String name, int monthDay, int hour, int minute, int length) {
		Time time = new Time();
		// The arguments are second, minute, hour, month day, month (0-based, so November) and
		// year, read in the New York default zone.
		time.set(0, minute, hour, monthDay, 10, 2014);
		Memory.Event event = new Memory.Event();
		event.name = name;
		event.description = "";
		event.date = time.toMillis(true);
		// The length is in minutes, and the long literal keeps the millisecond product in long
		// arithmetic.
		event.end = event.date + length * 60 * 1000L;
		return event;
	}

	String names() {
		String names = "";
		for (Memory.Event event : Memory.eventList)
			names += event.name + event.id;
		return names;
	}

	@Test
	public void storageReusesFreedSlotsAndSortsByStartThenEnd() {
		Memory.addEvent(event("A", 12, 15, 0, 60));
		Memory.addEvent(event("B", 12, 9, 0, 90));
		Memory.addEvent(event("C", 12, 9, 0, 30));
		// Ids are storage slots 0, 1 and 2, in the order the events were added. The order is by
		// start, then by end, so C (9:00-9:30) comes before B (9:00-10:30), and both come before
		// A.
		assertEquals("C2B1A0", names());

		// Removing B frees slot 1, which D then takes.
		Memory.removeEvent(Memory.eventList.get(1));
		Memory.addEvent(event("D", 13, 9, 0, 30));
		assertEquals("C2A0D1", names());
		// Reloading from storage keeps the same order and ids. eventNumber stays 3 because D
		// reused the freed slot instead of taking a fourth.
		Memory.loadAgenda(activity);
		assertEquals("C2A0D1", names());
		assertEquals(3, Memory.getInt("eventNumber"));
	}

	@Test
	public void headersMarkTheDayAndEachNewHour() {
		Memory.addEvent(event("E4", 13, 8, 0, 60));
		Memory.addEvent(event("E3", 12, 11, 0, 60));
		Memory.addEvent(event("E2", 12, 9, 30, 30));
		Memory.addEvent(event("E1", 12, 9, 0, 60));
		// The events were added straight to Memory, so the list is rebuilt before its rows are
		// read.
		activity.getFragBottom().createList();
		// Each new day gets a day header. A later event starting in a new hour gets an hour header
		// such as 11H00. E2 starts in the same hour as E1, so it gets an empty header instead.
		assertEquals("WEDNESDAY 12|E1|09:00 - 10:00|-|E2|09:30 - 10:00|11H00|E3|11:00 - 12:00|THURSDAY 13|E4|08:00 - 09:00|",
				rows());
	}

	@Test
	public void appointmentTimesCountFromMidnightOfTheFirstDay() {
		Memory.Appointment appointment = new Memory.Appointment();
		appointment.parseTime("9h30-10h15", "mercredi");
		// Times count from midnight of mercredi: 9h30 is 9.5 × 3600000 = 34200000 ms, and 10h15 is
		// 36900000 ms.
		assertEquals(34200000L, (long) appointment.date);
		assertEquals(36900000L, (long) appointment.end);
		// Empty minutes count as 0, and jeudi is one day later.
		appointment.parseTime("16h-17h", "jeudi");
		assertEquals((24 + 16) * 3600000L, (long) appointment.date);
		assertEquals((24 + 17) * 3600000L, (long) appointment.end);
	}
}
