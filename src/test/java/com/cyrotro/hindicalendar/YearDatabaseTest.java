package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** The year databases: one made by CalendarDBGenerator, and the shipped ones. */
@RunWith(RobolectricTestRunner.class)
public class YearDatabaseTest {

    @Test
    public void generatedLeapYearHasEveryDaysRowInOrderAsShipped() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarDBGenerator generator = new CalendarDBGenerator(context, 2028);
        assertTrue(generator.open());
        assertTrue(generator.populateDB());
        List<String> generated = rows(context, 2028, false);
        assertEquals(366, generated.size());
        assertEquals(rows(context, 2028, true), generated);
    }

    @Test
    public void eachShippedYearHasTwelveMonthsOfDays() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2030 - 2017 + 1, MainActivity.numDBShipped(context));
        for (int year = 2017; year <= 2030; year++)
            rows(context, year, true);
    }

    /**
     * Date, Paksha, Tithi, Nakshatra and Info of every day of the year's file, the shipped one with
     * fromAssets; checks that the file has the twelve month tables, each with Date 1..n in order.
     */
    private static List<String> rows(Context context, int year, boolean fromAssets) {
        CalendarDB calendarDB = new CalendarDB(context, year, fromAssets);
        assertTrue(calendarDB.open());
        calendarDB.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("hindi_calendar_" + year + ".db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'hindi_calendar_%'", null);
        assertEquals(12, tables.getCount());
        tables.close();
        List<String> rows = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            Cursor c = db.rawQuery("SELECT Date, Paksha, Tithi, Nakshatra, Info FROM hindi_calendar_" + MainActivity.months[month], null);
            assertEquals(year + " " + month, YearMonth.of(year, month + 1).lengthOfMonth(), c.getCount());
            for (int date = 1; c.moveToNext(); date++) {
                assertEquals(date, c.getInt(0));
                rows.add(month + " " + date + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
            }
            c.close();
        }
        db.close();
        return rows;
    }
}
