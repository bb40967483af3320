/*
 * Robolectric tests of event reminders, with the clock set before the fair's days. They check that
 * booking appointments arms a single RTC_WAKEUP alarm 15 minutes before the first event, that the
 * alarm raises a notification, vibrates and re-arms for the next event, that the notification
 * reopens the hub on the agenda, and that a boot broadcast re-arms the alarm from the stored
 * agenda.
 */
package com.belnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;

import com.belnonix.multipager.VerticalViewPager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnonix")
public class ReminderTest {
	Application app;
	ShadowAlarmManager alarms;

	@Before
	public void setTheClockBeforeTheFair() {
		// The fair's days fall in the current year (EventManager.getDate keeps it): 1 November.
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0; the milliseconds field keeps its current value, since this
		// set leaves it alone.
		calendar.set(calendar.get(Calendar.YEAR), 10, 1, 8, 0, 0);
		// The config instruments the app's package, so that its reads of System.currentTimeMillis
		// see this Robolectric clock.
		SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmRemindsOfTheNextEventAndOpensTheAgenda() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Booking two appointments still leaves one alarm, set 15 minutes before event 0 of the
		// list.
		activity.getFragBottom().addAppointment("102");
		activity.getFragBottom().addAppointment("101");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Event scheduled in "));
		Memory.Event first = Memory.eventList.get(0);
		Memory.Event second = Memory.eventList.get(1);
		assertEquals("Interview Alstom", first.name);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(first.date - 15 * 60 * 1000, alarm.getTriggerAtMs());

		// An inexact alarm may come half a minute late and still reminds of its event.
		SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs() + 30 * 1000);
		// Sending the stored pending intent delivers what the alarm would, and idling the looper
		// runs its receiver.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Interview Alstom", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("This event is scheduled in 15 minutes", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_launcher, notification.icon);
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// After firing, the one alarm is set again, now 15 minutes before the second event.
		assertEquals(second.date - 15 * 60 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(1, alarms.getScheduledAlarms().size());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification's intent opens a new hub straight on the agenda, page 3, with the
		// panels shown as after a normal move there.
		MainActivity agenda = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		VerticalViewPager pager = (VerticalViewPager) agenda.findViewById(R.id.activity_main_vertical_pager);
		assertEquals(3, pager.getPage());
		assertEquals("012-", HubTest.shown(agenda.wallPanel));
		assertEquals("---3", HubTest.shown(MainActivity.panel));
		agenda.findViewById(R.id.addButton).performClick();
		assertNotNull(agenda.findViewById(R.id.editName));
		HubTest.back(agenda);
		assertNull(agenda.findViewById(R.id.editName));
		assertEquals(3, pager.getPage());
		HubTest.back(agenda);
		assertEquals(4, pager.getPage());
	}

	@Test
	public void bootReArmsTheAlarmFromTheStoredAgenda() {
		// The event is saved through Memory.addEvent, then the in-memory list is cleared, so the
		// boot receiver can only find it by reading the stored agenda.
		Memory.loadAgenda(app);
		Memory.Event event = new Memory.Event();
		event.name = "Talk";
		event.description = "";
		// Two hours ahead, the event is still to come at boot, so its alarm is expected 15 minutes
		// before its start.
		event.date = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
		event.end = event.date + 60 * 60 * 1000;
		Memory.addEvent(event);
		Memory.eventList.clear();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(event.date - 15 * 60 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}
}
