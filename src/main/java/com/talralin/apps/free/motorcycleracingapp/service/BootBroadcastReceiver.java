package com.talralin.apps.free.motorcycleracingapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;

/**
 * 
 * BootBroadcastReceiver is the broadcastreceiver for listening the reboot of the system.
 * Takes care to resets all the alarms that are set to fire on correct time. Since all the alarms are 
 * removed from the alarm settings as soon as the device is reboot. 
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// AlarmManager alarms do not survive a reboot, so they are set again here. The intent
		// action is not checked.
		AppHelper.INSTANCE.setAlarmForNotification(context);
	}
}
