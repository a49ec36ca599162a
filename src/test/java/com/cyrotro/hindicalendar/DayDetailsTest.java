/*
 * Opens MainActivity's month grid through its go-to result, then taps and long-presses day cells
 * and inspects the intents the screen starts. A tap must start DayDescriptionActivity with the
 * extras Text1 to Text5 and Image; the sun and panchang texts are filled only once location
 * permission is granted. A long press must start an ACTION_INSERT calendar event. The static
 * helpers month, cell and hindi are also used by the other test classes in this package.
 */
package com.cyrotro.hindicalendar;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** Tapping and long-pressing a day of the month grid: day details and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class DayDetailsTest {

    @Test
    public void tapGivesTheDaysRowAndLocalTimesOnlyWithLocationPermission() {
        // 15 February 2026: mahA SivarAtri
        Button day = cell(month(1, 2026), "15-1-2026");
        // No location permission has been granted yet, so only the day's stored texts come back
        // and Text2, Text4 and Text5 are empty strings rather than null.
        Intent details = tap(day);
        assertEquals(DayDescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("phAlguna kRShNa, trayodaSI, uttarAShADhA makara", details.getStringExtra("Text1"));
        assertEquals("mahA SivarAtri, vEdyanAtha jayaMtI", details.getStringExtra("Text3"));
        assertEquals("lordshiva", details.getStringExtra("Image"));
        for (String text : new String[] {"Text2", "Text4", "Text5"})
            assertEquals("", details.getStringExtra(text));

        // The permission is granted on the application's shadow, so the second tap on the same
        // cell sees it without rebuilding the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        details = tap(day);
        // These values depend on the computed times, so they are matched by pattern instead of
        // being compared.
        assertTrue(details.getStringExtra("Text2").matches("sUryodaya:\\d+:\\d+ sUryAsta:\\d+:\\d+"));
        assertTrue(details.getStringExtra("Text4").matches(".*rASi \\(.*nakShatra \\(.*yoga \\(.*karaNa \\(.*"));
        assertTrue(details.getStringExtra("Text5").startsWith("cOGaDiyA:"));
    }

    @Test
    public void detailsShowTheTextsInTheFontAndCloseAfter30sWithoutTouch() {
        Intent details = tap(cell(month(1, 2026), "15-1-2026"));
        // The intent from the tap is passed on unchanged, so the popup shows exactly the extras
        // MainActivity produced.
        DayDescriptionActivity screen = Robolectric.buildActivity(DayDescriptionActivity.class, details).setup().get();
        TextView text1 = screen.findViewById(R.id.day_details_view1);
        assertEquals(hindi(details.getStringExtra("Text1")), text1.getText().toString());
        assertEquals("fonts/CDACSRNT.TTF", shadowOf(text1.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(hindi(details.getStringExtra("Text3")),
                ((TextView) screen.findViewById(R.id.day_details_view3)).getText().toString());
        // Text2 is empty because this test grants no location permission, and its view is hidden
        // instead of showing an empty line.
        assertEquals(View.GONE, screen.findViewById(R.id.day_details_view2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.popup_image_view).getVisibility());

        // A touch starts the 30 s again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The down event is stamped with the current uptime, 20 s after the popup opened. Without
        // a restart the popup would already close at 30 s. So being open 29 s after the touch, and
        // closing 1 s later, proves the timer restarted.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());

        // Without extras the popup keeps the layout's texts and stays open, touched or not
        DayDescriptionActivity empty = Robolectric.buildActivity(DayDescriptionActivity.class).setup().get();
        // The same touch on a popup built without extras must not start any close timer.
        empty.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(empty.isFinishing());
    }

    @Test
    public void longPressOffersAnEventWithTheDaysReminderTextAt8() {
        MainActivity main = month(1, 2026);
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(cell(main, "15-1-2026").performLongClick());
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The event title is plain English text, not the transliterated text used in the Text3
        // extra.
        assertEquals("Maha Shivaratri, Vaidyanath Jayanti", insert.getStringExtra(CalendarContract.Events.TITLE));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Calendar.MONTH is 0-based, so "2026-1-15 8:0" means 15 February at 08:00 local time.
        assertEquals("2026-1-15 8:0", begin.get(Calendar.YEAR) + "-" + begin.get(Calendar.MONTH) + "-"
                + begin.get(Calendar.DATE) + " " + begin.get(Calendar.HOUR_OF_DAY) + ":" + begin.get(Calendar.MINUTE));
    }

    @Test
    public void aGreyDayOfTheNextYearReadsThatYearsRowByTapAndLongPress() {
        // December 2026 ends on a Thursday, so the grid's last row holds grey days of January
        // 2027; "1-0-2027" is 1 January.
        MainActivity main = month(11, 2026);
        Button day = cell(main, "1-0-2027");
        // These details belong to January 2027, so the cell must read the next year's row and not
        // December 2026's data.
        assertEquals("pOSha kRShNa, navamI, citrA tulA", tap(day).getStringExtra("Text1"));
        assertTrue(day.performLongClick());
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals("New Year's Day", insert.getStringExtra(CalendarContract.Events.TITLE));
    }

    /** The month screen showing month (0-based) of year, chosen as the go-to screen returns it. */
    static MainActivity month(int month, int year) {
        // The looper is idled so that work posted during startup finishes. Then the go-to menu is
        // clicked and its result is handed straight back, with no GotoMonthYearActivity built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.goto_menu);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, RESULT_OK, new Intent()
                .putExtra(GotoMonthYearActivity.GOTO_MONTH_TAG, month).putExtra(GotoMonthYearActivity.GOTO_YEAR_TAG, year));
        // Clears the starts queued so far, so a caller's getNextStartedActivity sees only what its
        // own taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    static Button cell(MainActivity main, String tag) {
        GridView grid = main.findViewById(R.id.calendar);
        // getView with a null convertView builds a fresh Button for each position. The grid is
        // searched by tag, and an AssertionError is thrown when the shown month has no such cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Button cell = (Button) grid.getAdapter().getView(i, null, grid);
            if (tag.equals(cell.getTag()))
                return cell;
        }
        throw new AssertionError("No cell " + tag);
    }

    static String hindi(String latin) {
        // Html.fromHtml strips the converter's markup, so the result compares directly with a
        // TextView's text.
        return Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(latin)).toString();
    }

    private static Intent tap(Button cell) {
        assertTrue(cell.performClick());
        // The cell's context is the MainActivity that hosts the grid, and that activity's shadow
        // records the started intent.
        return shadowOf((MainActivity) cell.getContext()).getNextStartedActivity();
    }
}
