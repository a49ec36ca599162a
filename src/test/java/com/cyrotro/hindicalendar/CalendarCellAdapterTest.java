/*
 * Checks the grey cells that fill the first row before the 1st of a month, using
 * DayDetailsTest.month to open March through the go-to flow. Each cell is read by its tag,
 * day-month-year with a 0-based month, and by its Devanagari day number.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month grid's leading cells: the last days of the month before, leap day included. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCellAdapterTest {

    @Test
    public void marchBeginsAfterFebruarysLastDayInLeapAndCommonYears() {
        // March 2028 begins on a Wednesday after 29 February, March 2027 on a Monday after 28 February
        assertLeadingCells(2028, "27-1-2028", "28-1-2028", "29-1-2028");
        assertLeadingCells(2027, "28-1-2027");
    }

    private static void assertLeadingCells(int year, String... tags) {
        GridView grid = DayDetailsTest.month(2, year).findViewById(R.id.calendar);
        // The loop runs one step past the given tags, so the cell right after the leading ones
        // must be 1 March (tag "1-2-year"): position 3 in 2028, position 1 in 2027.
        for (int i = 0; i <= tags.length; i++) {
            String tag = i < tags.length ? tags[i] : "1-2-" + year;
            Button cell = (Button) grid.getAdapter().getView(i, null, grid);
            assertEquals(tag, cell.getTag());
            // The label must be the tag's day part converted like the app's other texts, e.g. tag
            // "29-1-2028" gives the Devanagari for "29".
            assertEquals(DayDetailsTest.hindi(tag.substring(0, tag.indexOf('-'))), cell.getText().toString());
        }
    }
}
