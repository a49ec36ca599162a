/*
 * Opens the writable file for one year, creating it if needed, and creates its month tables on
 * request. onCreate and onUpgrade do nothing, so no table exists until createTablesExplicitly runs
 * on an open database.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Writable helper on hindi_calendar_<year>.db, the file CalendarDBGenerator fills. Each month has
 * its own table, hindi_calendar_<Month>, whose Date is the row id: insertRow inserts the days in
 * order without a Date, so Date comes out as the day of the month.
 */
public class CalendarDBGenHelper extends SQLiteOpenHelper {
    private static final String CALENDAR_DB_NAME = "hindi_calendar_";
    private static final int DATABASE_VERSION = 1;
    private static final String CALENDAR_TABLE_NAME = "hindi_calendar";

    /**
     * English month names that end the table names, indexed by the 0-based Calendar.MONTH.
     */
    public static final String[] months = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public CalendarDBGenHelper(Context context, int year) {
        // The file name is built the same way as in CalendarDB, so the generated file and the copy
        // the app reads share the name hindi_calendar_<year>.db.
        super(context, CALENDAR_DB_NAME + year + ".db", null, DATABASE_VERSION);
    }

    /**
     * Makes the twelve month tables that do not exist yet. Existing tables keep their rows.
     */
    public void createTablesExplicitly(SQLiteDatabase db) {
        // Twelve tables per year, one for each entry of months, named for example
        // hindi_calendar_March.
        for (String month : months) {
            // Date INTEGER PRIMARY KEY makes Date the table's rowid. An insert without Date
            // therefore takes the largest Date plus one: 1 in an empty table, then 2, 3 and so on.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + CALENDAR_TABLE_NAME + "_" + month + " ("
                    + "Date INTEGER PRIMARY KEY, "
                    + "Paksha TEXT, "
                    + "Tithi TEXT, "
                    + "Rasi TEXT, "
                    + "Nakshatra TEXT, "
                    + "Info TEXT, "
                    + "Image TEXT, "
                    + "ReminderText TEXT, "
                    + "SunRise REAL, "
                    + "SunSet REAL, "
                    + "MoonRise REAL)");
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDBGenHelper: Tables created in " + db.getPath());
    }

    /**
     * The tables are made by createTablesExplicitly, which CalendarDBGenerator.open() calls.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The version stays 1, so nothing here alters the tables of an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
