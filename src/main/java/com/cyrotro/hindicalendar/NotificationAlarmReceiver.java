/*
 * Posts one notification for today on each broadcast, built from the calendar database. It opens
 * CalendarDB for the current year and reads today's row by month name and day. From that row it
 * builds Hindi text of weekday, paksha, tithi and any info, then posts it under a fixed ID so it
 * replaces the previous one. Tapping the notification starts MainActivity in a fresh task. If the
 * app's package cannot be found, the receiver unregisters itself instead of posting.
 */
package com.cyrotro.hindicalendar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Locale;

public class NotificationAlarmReceiver extends BroadcastReceiver {
	
	/**
	 * The same ID names the channel in createNotificationChannel and is passed to the builder, so
	 * the two must match.
	 */
	private String CHANNEL_ID = "Cyrotro Notification";
	/**
	 * A fixed ID means each new notification replaces the previous day's.
	 */
	private int NOTIFICATION_ID_CALENDAR = 1;
	
	Context _context;
			
	@Override
    public void onReceive(Context context, Intent intent) {
		_context = context;
		
		PackageManager packageManager = context.getPackageManager();
	    boolean installed;
	    try {
	    	// Looks up this app's own package by name; NameNotFoundException means it is absent.
	    	packageManager.getPackageInfo("com.cyrotro.hindicalendar", PackageManager.GET_ACTIVITIES);
	        installed = true;
	    } catch(PackageManager.NameNotFoundException e) {
	    	installed = false;
	    }

	    if(!installed) {
	    	// Stops this receiver from getting further broadcasts through this context.
	    	_context.unregisterReceiver(this);
	    } else {
	    	sendNotification();
	    }
    }
	
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = _context.getString(R.string.notification_channel);
			String description = _context.getString(R.string.notification_channel_desc);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = _context.getSystemService(NotificationManager.class);
			// This runs on every broadcast; registering an existing channel ID again is allowed
			// and keeps that channel.
			notificationManager.createNotificationChannel(channel);
		}
	}

	private void sendNotification() {
		createNotificationChannel();
	
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, hence the +1 in the date text; DAY_OF_WEEK runs 1 (Sunday) to
		// 7, hence the -1 index into day_names.
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		if (MainActivity.LOGGING) 
			Log.d(MainActivity.LOGTAG, "NotificationAlarmReceiver for:= "+ date +"-"+ (month+1) +"-"+year + ", weekday = " + dayOfWeek);

		CalendarDB db = new CalendarDB(_context.getApplicationContext(), year, true);
		if (db.open()) {
			// The 0-based month indexes the month names used as keys in the database.
			String monthName = CalendarDBGenHelper.months[month];
			Cursor cur = db.getOneRow(monthName, date);
			// Reads the first matching row for today.
			cur.moveToFirst();
			
			// get row info
			String dateText = date +"-"+ (month + 1) +"-"+ year;
			// The column positions are shared constants from CalendarCellAdapter.
			String info = cur.getString(CalendarCellAdapter.COL_INFO);
			String paksha = cur.getString(CalendarCellAdapter.COL_PAKSHA);
			String tithi = cur.getString(CalendarCellAdapter.COL_TITHI);
				
			// The converted string is parsed as HTML and turned back into plain text, because
			// notification text is shown without markup.
			String simpleDate = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(dateText)).toString();
			String text = CalendarDBGenerator.day_names[dayOfWeek-1] + "vAra, " + paksha +" "+ tithi;
			// The info is appended only when it is non-blank.
			if (info != null && !info.trim().isEmpty()) {
				text += ", " + info;
			}
			text = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text)).toString();

			if (MainActivity.LOGGING) 
				Log.v(MainActivity.LOGTAG, "NotificationAlarmReceiver:sendNotification: for " + simpleDate + " as " + text );
			
			// All values are already copied into strings, so the cursor and database are closed
			// before the notification is built.
			cur.close();
			db.close();
			
			Intent notificationIntent = new Intent(_context, MainActivity.class);
			// NEW_TASK is needed to start an activity from a receiver, and CLEAR_TASK makes
			// MainActivity start in a fresh task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(_context, 0, notificationIntent, 0);
			
			NotificationCompat.Builder builder = new  NotificationCompat.Builder(_context, CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_stat_name)
					.setContentTitle(simpleDate)
					.setContentText(text)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
					.setColor(Color.WHITE)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(_context);
			// Posting under the fixed ID replaces any notification this receiver posted earlier.
			notificationManager.notify(NOTIFICATION_ID_CALENDAR, builder.build());			
		} else {
			// When the database does not open, nothing is posted for this broadcast.
			if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "NotificationAlarmReceiver:Database failed to open");
		}
	}
}
