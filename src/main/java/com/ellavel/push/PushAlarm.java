/*
 * Schedules MPushService through AlarmManager for 08:30 every day and reports when the next run
 * falls. Both the schedule and the reported time come from nextAlarm.
 */
package com.ellavel.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The daily alarm that starts MPushService at HOUR:MINUTE. */
public class PushAlarm {
	static final int HOUR = 8;
	static final int MINUTE = 30;

	/** The next alarm time, "yyyy-MM-dd HH:mm:ss": today's if still ahead, else tomorrow's. */
	public static String getAlarmTime() {
		// Formatted in the device's default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nextAlarm().getTime());
	}

	/** on sets the repeating alarm (once a day from the next alarm time); off cancels it. */
	public static void setAlarm(Context context, boolean on) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			flags |= PendingIntent.FLAG_IMMUTABLE;
		// The same request code and intent give back the same PendingIntent, so switching on again
		// replaces the alarm and switching off cancels that one.
		PendingIntent operation = PendingIntent.getService(context, 0,
				new Intent(context, MPushService.class), flags);
		if (on) {
			// Inexact repeating lets the system shift the time to batch alarms, and RTC_WAKEUP
			// wakes the device for it.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					nextAlarm().getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
		} else {
			alarmManager.cancel(operation);
			operation.cancel();
		}
	}

	private static Calendar nextAlarm() {
		Calendar now = Calendar.getInstance();
		Calendar alarm = (Calendar) now.clone();
		alarm.set(Calendar.HOUR_OF_DAY, HOUR);
		alarm.set(Calendar.MINUTE, MINUTE);
		alarm.set(Calendar.SECOND, 0);
		alarm.set(Calendar.MILLISECOND, 0);
		// At exactly 08:30:00.000 the alarm is not after now, so it moves to tomorrow; at 08:29 it
		// stays today.
		if (!alarm.after(now))
			alarm.add(Calendar.DAY_OF_MONTH, 1);
		return alarm;
	}
}
