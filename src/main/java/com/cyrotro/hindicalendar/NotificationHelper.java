/*
 * Schedules a repeating wake-up broadcast to NotificationAlarmReceiver through AlarmManager. The
 * constructor builds one PendingIntent. Either start method hands that intent to AlarmManager with
 * an inexact twelve-hour interval, and cancel passes the same object back to remove the schedule.
 */
package com.cyrotro.hindicalendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationHelper {

    private Context _context;
    private PendingIntent pendingIntent;

    public NotificationHelper(Context context)
    {
        _context = context;
        Intent alarmIntent = new Intent(_context, NotificationAlarmReceiver.class);
        // The PendingIntent is built once and kept, so cancel() hands AlarmManager the same
        // request code and intent that the start methods registered.
        pendingIntent = PendingIntent.getBroadcast(_context, 0, alarmIntent, 0);
    }

    public void startNow()
    {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);

        // The first trigger is the current moment, and later triggers follow roughly every twelve
        // hours. Inexact repeating lets the system shift delivery to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
    }

    public void startAtSpecificTime() {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);

        // The calendar starts from the current day and has only its time fields replaced, giving
        // today at 05:30:00. Milliseconds are carried over from the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
    }

    public void cancel()
    {
        AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
