/*
 * Robolectric tests of the daily notification. The first builds the expected title and text from
 * today's row of the shipped year database, read by todaysRow, then calls
 * NotificationAlarmReceiver.onReceive directly and compares them with the first notification the
 * shadow NotificationManager holds. The second gives DeviceBootReceiver a locked-boot intent,
 * which must schedule nothing, then a full boot intent, and inspects the alarm that one sets.
 * WidgetTest reuses todaysRow.
 */
package com.cyrotro.hindicalendar;

import static com.cyrotro.hindicalendar.DayDetailsTest.hindi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The daily notification: what the alarm posts, and the alarm set again after boot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void alarmPostsTodaysDateWeekdayTithiAndInfo() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        String[] row = todaysRow(now);
        // DAY_OF_WEEK runs from 1 for Sunday, so Sunday reads day_names[0]; the Info part, with
        // its leading comma, is added only when Info is not blank.
        String text = CalendarDBGenerator.day_names[now.get(Calendar.DAY_OF_WEEK) - 1] + "vAra, "
                + row[CalendarCellAdapter.COL_PAKSHA] + " " + row[CalendarCellAdapter.COL_TITHI]
                + (row[CalendarCellAdapter.COL_INFO].trim().isEmpty() ? "" : ", " + row[CalendarCellAdapter.COL_INFO]);

        new NotificationAlarmReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Calendar.MONTH counts from 0, hence the +1: 5 March 2025 gives 5-3-2025 before hindi
        // converts it.
        assertEquals(hindi(now.get(Calendar.DATE) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR)),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(hindi(text), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void bootCompletedSchedulesTheAlarmAndOtherActionsDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only ACTION_BOOT_COMPLETED may schedule; this check runs first, while the shadow still
        // holds no alarm, so any alarm here would fail it.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals(NotificationAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are read in the default time zone without zero padding, so a 05:30
        // trigger compares as 5:30.
        assertEquals("5:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    }

    /** Today's row of the shipped database, its columns as strings in CalendarCellAdapter's COL_ order. */
    static String[] todaysRow(Calendar now) {
        // true takes the shipped file, as YearDatabaseTest does with fromAssets.
        CalendarDB db = new CalendarDB(RuntimeEnvironment.getApplication(), now.get(Calendar.YEAR), true);
        assertTrue(db.open());
        // months is indexed by the zero-based Calendar.MONTH; the cursor is assumed to hold
        // today's row, which moveToFirst selects.
        Cursor row = db.getOneRow(MainActivity.months[now.get(Calendar.MONTH)], now.get(Calendar.DATE));
        row.moveToFirst();
        String[] columns = new String[row.getColumnCount()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = row.getString(i);
        row.close();
        db.close();
        return columns;
    }
}
