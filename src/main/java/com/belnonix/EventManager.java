/*
 * Drives event reminders as a chain of alarms. scheduleNext picks the earliest stored event still
 * more than EventDialog.notifTime away and sets one wake-up alarm that long before it, aimed back
 * at this receiver. onReceive reloads the agenda, notifies, then re-arms. Because every alarm uses
 * the same request code and intent, each new alarm replaces the pending one.
 */
package com.belnonix;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.belnonix.lists.EventDialog;

import java.util.Calendar;

public class EventManager extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		Toast.makeText(context, "ALARM CHECK", Toast.LENGTH_LONG).show();
		
		// The receiver can run while the app's statics are unset, so eventList must be rebuilt
		// before it is searched.
		Memory.loadAgenda(context);
		showNotification(context);
		scheduleNext(context);
	}
	
	public static void scheduleNext(Context context)
	{
		Memory.Event event = null;
		for(Memory.Event ev : Memory.eventList)
		{
			// eventList is kept sorted by date, so the first match is the earliest event that can
			// still get its full warning.
			if(ev.date-System.currentTimeMillis()>EventDialog.notifTime) {event=ev;break;}
		}
		if(event==null) return;
		System.out.println("saving event : "+event.date);
		// A fixed request code with an identical intent yields the same PendingIntent, so cancel
		// then set replaces any earlier alarm.
		int requestCode = 956874;
		 AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent(context, EventManager.class);
		 intent.putExtra("event", true);
		 PendingIntent pendingintent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

		 am.cancel(pendingintent);		 
		 am.set(AlarmManager.RTC_WAKEUP, event.date-EventDialog.notifTime, pendingintent);
		 
		 Toast.makeText(context, "Event scheduled in "+DateUtils.getRelativeTimeSpanString(event.date,System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The offset is read as a local Time from the epoch. With a UTC zone, 24h+9h30 reads as
	 * monthDay 2 at 09:30, giving DAY0.monthDay+1 at 09:30 in DAY0's month and the current year.
	 */
	public static long getDate(Long relativeDate)
	{
		 Calendar calendar= Calendar.getInstance();
		 Time date = new Time(); date.set(relativeDate);
		 calendar.set(Calendar.MONTH, EventDialog.DAY0.month);
		
			
		 calendar.set(Calendar.DAY_OF_MONTH, EventDialog.DAY0.monthDay+(date.monthDay-1));
		   calendar.set(Calendar.HOUR_OF_DAY, date.hour);
		   calendar.set(Calendar.MINUTE,date.minute);
		   calendar.set(Calendar.SECOND, 0);
		   return calendar.getTimeInMillis();
	}
	
	public void showNotification(Context context) 
	{
		Memory.Event event = null;
		System.out.println("alarm received!!");
		for(Memory.Event ev : Memory.eventList)
		{
			System.out.println("checking event : "+ev.date);
			long diff = ev.date-System.currentTimeMillis();
			System.out.println("difference : "+diff);
			// The alarm from scheduleNext comes 15 minutes before its event, or later, as alarms are
			// inexact: the latest event at most 15 minutes away is the one it was set for.
			if(diff>0 && diff<=EventDialog.notifTime) event=ev;
		}
		if(event==null) return;
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle(event.name)
		        .setContentText("This event is scheduled in 15 minutes")
		        .setAutoCancel(true);
		// Creates an Intent for the Activity
		     Intent intent = new Intent(context, MainActivity.class);
			 // The "event" extra makes MainActivity open straight on pager item 2.
			 intent.putExtra("event", true);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     

		     PendingIntent pi = PendingIntent.getActivity(context,
		        0, intent,
		         0);


		mBuilder.setContentIntent(pi);
		

		NotificationManager mNotificationManager =
		   (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is reused, so a new reminder replaces the previous one.
		mNotificationManager.notify(0, mBuilder.build());
		
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		long[] pattern = {70, 100, 70, 100};

		// The pattern alternates waiting and vibrating: 70 ms off, 100 on, 70 off, 100 on. The -1
		// means it plays once.
		v.vibrate(pattern,-1);	
	}

}
