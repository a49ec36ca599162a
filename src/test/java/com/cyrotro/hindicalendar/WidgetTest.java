/*
 * Creates two widgets through the shadow AppWidgetManager, which runs CalendarWidgetProvider's
 * update, and checks what was drawn and where a click leads. The texts come from
 * TextRecordingCanvas, a shadow installed for the whole class, and are compared with today's row
 * read by NotificationTest.todaysRow, once per widget.
 */
package com.cyrotro.hindicalendar;

import static com.cyrotro.hindicalendar.DayDetailsTest.hindi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The home-screen widget as the launcher updates it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.TextRecordingCanvas.class)
public class WidgetTest {

    /** Keeps the texts drawn on any canvas, which Robolectric's canvas does not draw. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so every canvas adds to one list in draw order; only the four-argument String
         * overload is recorded.
         */
        static final List<String> drawn = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // Records the text without calling the superclass, so nothing is drawn.
            drawn.add(text);
        }
    }

    @Test
    public void updateDrawsTodayOnEveryWidgetAndAClickOpensTheMonthScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets calls onUpdate for the new widgets
        int[] ids = widgets.createWidgets(CalendarWidgetProvider.class, R.layout.widget_layout, 2);
        Calendar now = Calendar.getInstance();
        String[] row = NotificationTest.todaysRow(now);
        List<String> today = new ArrayList<>(Arrays.asList(
                now.get(Calendar.DATE) + " " + CalendarDBGenerator.monthHindi[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR),
                CalendarDBGenerator.day_names[now.get(Calendar.DAY_OF_WEEK) - 1] + "vAra",
                row[CalendarCellAdapter.COL_PAKSHA] + " " + row[CalendarCellAdapter.COL_TITHI],
                row[CalendarCellAdapter.COL_NAKSHATRA] + " " + row[CalendarCellAdapter.COL_RASI]));
        // Info, one line a festival
        today.addAll(Arrays.asList(row[CalendarCellAdapter.COL_INFO].split(",")));
        // Info is split on commas without trimming; an empty Info still gives one empty entry,
        // which must be drawn too.
        List<String> expected = new ArrayList<>();
        // Each widget draws the same lines, so the expected list repeats them once per widget, in
        // the order of ids.
        for (int i = 0; i < ids.length; i++)
            for (String text : today)
                expected.add(hindi(text));
        // List equality also checks the order of drawing.
        assertEquals(expected, TextRecordingCanvas.drawn);

        for (int id : ids) {
            ImageView view = (ImageView) widgets.getViewFor(id);
            // Each widget shows one bitmap, 320 px wide.
            assertEquals(320, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            // performClick returns true only when a click listener is set.
            assertTrue(view.performClick());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
