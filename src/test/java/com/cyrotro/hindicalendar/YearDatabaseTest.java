/*
 * Checks the per-year SQLite databases. rows opens a year through CalendarDB, then reads its file
 * directly, asserting twelve month tables with one row per day numbered in order, and flattens
 * each day into a string. generate fills a fresh file with CalendarDBGenerator and reads it back
 * the same way, so generated and shipped years compare string for string.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void generatedYearsHaveEveryDaysRowInOrderAsShippedWithTheNationalNewYearAndLunarMonth() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> generated = generate(context, 2028);
        // 2028 is a leap year: 366 rows.
        assertEquals(366, generated.size());
        assertEquals(rows(context, 2028, true), generated);
        // rAShTrIya navavarSha is 21 March in a leap year, 22 March in a common year
        assertTrue(generated.get(31 + 29 + 20).contains("rAShTrIya navavarSha"));
        List<String> common = generate(context, 2026);
        // In 2026 index 31 + 28 + 21 = 80 is 22 March; the index one lower is 21 March.
        assertTrue(common.get(31 + 28 + 21).contains("rAShTrIya navavarSha"));
        assertFalse(common.get(31 + 28 + 20).contains("rAShTrIya navavarSha"));
        // The new moon of 19 March 2026 falls just after sunrise: the day still ends cEtra
        assertTrue(common.get(31 + 28 + 18), common.get(31 + 28 + 18).startsWith("2 19 cEtra amAvasyA"));
        // saMkaShTI caturthI goes by the tithi at moonrise: 26 December 2026, tRtIyA at sunrise
        assertTrue(common.get(334 + 25), common.get(334 + 25).contains("tRtIyA puShya saMkaShTI caturthI"));
    }

    /** The rows of the year as CalendarDBGenerator makes them. */
    private static List<String> generate(Context context, int year) {
        CalendarDBGenerator generator = new CalendarDBGenerator(context, year);
        assertTrue(generator.open());
        // open must succeed before populateDB writes the year.
        assertTrue(generator.populateDB());
        // Read back with fromAssets false: the file just generated, not the shipped one.
        return rows(context, year, false);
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
        // CalendarDB has to open the year successfully first; the file is then read directly as
        // hindi_calendar_<year>.db under the database path.
        calendarDB.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("hindi_calendar_" + year + ".db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'hindi_calendar_%'", null);
        assertEquals(12, tables.getCount());
        tables.close();
        List<String> rows = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            Cursor c = db.rawQuery("SELECT Date, Paksha, Tithi, Nakshatra, Info FROM hindi_calendar_" + MainActivity.months[month], null);
            // The message names the year and zero-based month; February 2028, for one, must hold
            // 29 rows.
            assertEquals(year + " " + month, YearMonth.of(year, month + 1).lengthOfMonth(), c.getCount());
            for (int date = 1; c.moveToNext(); date++) {
                // The counter starts at 1 and rises per row, so Date must run 1, 2, 3 with no gap
                // or repeat.
                assertEquals(date, c.getInt(0));
                rows.add(month + " " + date + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
            }
            c.close();
        }
        db.close();
        return rows;
    }
}
