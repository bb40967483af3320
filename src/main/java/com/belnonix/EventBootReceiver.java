/*
 * On each broadcast received, reloads the stored agenda from preferences, then sets the alarm for
 * the next upcoming event.
 */
package com.belnonix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventBootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Memory.loadAgenda(context);
		EventManager.scheduleNext(context);
	}
}
