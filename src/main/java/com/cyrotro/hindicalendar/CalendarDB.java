/*
 * Wraps one year's SQLite file for the calendar screens. The constructor names the file through
 * CalendarDBHelper, open() obtains the database from it, and the query methods read the per-month
 * table hindi_calendar_<Month>. A caller must call open() and see it return true before any query,
 * because the queries use the database field that only a successful open sets. close() releases
 * both the database and the helper. getOneRow and queryAllRows return cursors that the caller owns
 * and must close.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Read-only access to the calendar database of one year, hindi_calendar_<year>.db, copied from
 * the asset of that name by CalendarDBHelper. The cursors have the columns of
 * CalendarDBGenerator's queries in the same order, which the callers' COL_ indexes follow.
 */
public class CalendarDB {
    private static final String CALENDAR_DB_NAME = "hindi_calendar_";
    private static final int DATABASE_VERSION = 1;
    private static final String CALENDAR_TABLE_NAME = "hindi_calendar";
    private static final String KEY_DATE = "Date";
    private static final String KEY_PAKSHA = "Paksha";
    private static final String KEY_TITHI = "Tithi";
    private static final String KEY_RASI = "Rasi";
    private static final String KEY_NAKSHATRA = "Nakshatra";
    private static final String KEY_INFO = "Info";
    private static final String KEY_IMAGE = "Image";
    private static final String KEY_REMINDER_TEXT = "ReminderText";
    private static final String KEY_SUNRISE = "SunRise";
    private static final String KEY_SUNSET = "SunSet";
    private static final String KEY_MOONRISE = "MoonRise";

    /**
     * Every cursor comes back in this column order. Callers read the columns by position, so
     * reordering or inserting a column here shifts their indexes.
     */
    private static final String[] ALL_COLUMNS = {KEY_DATE, KEY_PAKSHA, KEY_TITHI, KEY_RASI,
            KEY_NAKSHATRA, KEY_INFO, KEY_IMAGE, KEY_REMINDER_TEXT, KEY_SUNRISE, KEY_SUNSET, KEY_MOONRISE};

    private final CalendarDBHelper dbHelper;
    private final int year;
    private final boolean forceCopy;
    /**
     * Stays null when open() fails.
     */
    private SQLiteDatabase calendarDB = null;

    /**
     * With forceCopy the asset is copied over the device's file on open().
     */
    public CalendarDB(Context context, int year, boolean forceCopy) {
        this.year = year;
        this.forceCopy = forceCopy;
        // CalendarDBHelper copies to hindi_calendar_<year>.db, so the helper must have that name.
        dbHelper = new CalendarDBHelper(context, CALENDAR_DB_NAME + year + ".db", null, DATABASE_VERSION);
    }

    /**
     * False when the database cannot be had: openDataBase gives null for a missing asset for the
     * year.
     */
    public boolean open() {
        try {
            // SQLiteException is a subclass of SQLException, so SQLite errors while opening end in
            // the same false result as a missing asset.
            calendarDB = dbHelper.openDataBase(year, forceCopy);
        } catch (SQLException e) {
            if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "CalendarDB: Opening the database for " + year + " failed: " + e.getMessage());
            calendarDB = null;
        }
        if (calendarDB == null) {
            // The helper is closed here as well, so a failed open leaves nothing held open.
            dbHelper.close();
            return false;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDB: Opened " + calendarDB.getPath());
        return true;
    }

    public void close() {
        // Covers the case where open() was never called or failed.
        if (calendarDB != null)
            calendarDB.close();
        dbHelper.close();
    }

    /**
     * The row of one day; month is an English month name as in CalendarDBGenHelper.months.
     */
    public Cursor getOneRow(String month, int date) {
        // Date is the primary key of the generated tables, so the cursor holds at most one row. It
        // is empty for a day the month lacks, such as 31 in a 30-day table.
        return calendarDB.query(CALENDAR_TABLE_NAME + "_" + month, ALL_COLUMNS,
                KEY_DATE + " = ?", new String[] {String.valueOf(date)}, null, null, null);
    }

    /**
     * The rows of a month whose Date, Paksha, Tithi, Rasi, Nakshatra or Info contains the text,
     * or the text with each of K G C J P B written as its letter followed by "h" (kh gh ch jh ph
     * bh), the spelling that some texts use for the same letters.
     */
    public Cursor queryAllRows(String month, String searchString) {
        // The search text goes in as a bound argument, but any '%' or '_' inside it still acts as
        // a LIKE wildcard.
        String likeArg = "%" + searchString + "%";
        // The replacements run in order over the whole string. Example: "Kal" gives "%Kal%" here
        // and "%khal%" here.
        String aspiratedArg = "%" + searchString.replace("K", "kh").replace("G", "gh").replace("C", "ch")
                .replace("J", "jh").replace("P", "ph").replace("B", "bh") + "%";
        String columnsLike = KEY_DATE + " LIKE ? OR "
                + KEY_PAKSHA + " LIKE ? OR "
                + KEY_TITHI + " LIKE ? OR "
                + KEY_RASI + " LIKE ? OR "
                + KEY_NAKSHATRA + " LIKE ? OR "
                + KEY_INFO + " LIKE ?";
        // The WHERE clause is the six LIKE tests twice, joined by OR. The first six arguments fill
        // the first group and the next six fill the second, so both counts must stay at six.
        return calendarDB.query(CALENDAR_TABLE_NAME + "_" + month, ALL_COLUMNS,
                columnsLike + " OR " + columnsLike,
                new String[] {likeArg, likeArg, likeArg, likeArg, likeArg, likeArg,
                        aspiratedArg, aspiratedArg, aspiratedArg, aspiratedArg, aspiratedArg, aspiratedArg},
                null, null, null);
    }

    /**
     * The number of days in the month's table, 0 when the table is missing.
     */
    public long getNoOfEntries(String month) {
        long entriesInTable;
        try {
            // A missing table raises SQLiteException, which the catch below handles as a subclass
            // of SQLException.
            entriesInTable = DatabaseUtils.queryNumEntries(calendarDB, CALENDAR_TABLE_NAME + "_" + month);
        } catch (SQLException e) {
            if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "CalendarDB: Size of the table for " + month + " failed");
            entriesInTable = 0;
        }
        return entriesInTable;
    }
}
