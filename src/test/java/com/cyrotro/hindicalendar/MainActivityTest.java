/*
 * Starts MainActivity as the launcher would, then checks several features through their views and
 * the intents the screen starts. These include the month grid's colours and neighbouring days,
 * moving across years, the go-to result and a year with no data, and the theme kept in shared
 * preferences. It also covers the custom keyboard's return key, the rate prompt on back, and date
 * extras that open a day's details. Helpers build results by hand instead of running the other
 * activities, except where the go-to screen itself is under test.
 */
package com.cyrotro.hindicalendar;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;

/** The month screen as the launcher starts it: grid, special days, months, go-to, themes, search, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void monthGridColoursTodayAndSpecialDaysAndListsThem() {
        MainActivity main = start(new Intent());
        Calendar now = Calendar.getInstance();
        // The tag is built from Calendar fields, so its month is 0-based like the grid's tags.
        Button today = cell(main, now.get(Calendar.DATE) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.YEAR));
        // The colour arrays are indexed by theme, and 0 is the default theme in a fresh run.
        assertEquals(color(main, MainActivity.theme_today_font_color[0]), today.getCurrentTextColor());

        // April 2026 begins on a Wednesday and ends on a Thursday: 29-31 March before, 1-2 May after
        goTo(main, 3, 2026);
        GridView grid = main.findViewById(R.id.calendar);
        // 3 leading days + 30 April days + 2 trailing days = 35 cells, five full weeks starting on
        // Sunday.
        assertEquals(35, grid.getAdapter().getCount());
        Button first = cellAt(grid, 0), last = cellAt(grid, 34);
        // Month 2 is March: the grid's first cell is 29 March.
        assertEquals("29-2-2026", first.getTag());
        // Days of a neighbouring month use a fixed grey, whatever the theme.
        assertEquals(0xFF888888, first.getCurrentTextColor());
        assertEquals("2-4-2026", last.getTag());
        assertEquals(0xFF888888, last.getCurrentTextColor());

        ListView list = main.findViewById(R.id.special_days);
        assertTrue(list.getAdapter().getCount() > 0);
        String special = (String) list.getAdapter().getItem(0);
        // Each special-day row starts with its day number and a space, e.g. "14 ..." gives the
        // cell "14-3-2026".
        int date = Integer.parseInt(special.substring(0, special.indexOf(' ')));
        assertEquals(color(main, MainActivity.theme_special_day_font_color[0]), cell(main, date + "-3-2026").getCurrentTextColor());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(hindi(special), row.getText().toString());
    }

    @Test
    public void nextFromDecemberAndPreviousFromJanuaryCrossTheYear() {
        MainActivity main = start(new Intent());
        goTo(main, 11, 2026);
        // Next from December must roll over to January of the following year, and the header must
        // follow.
        main.findViewById(R.id.next_month).performClick();
        assertEquals(hindi("janavarI 2027"), text(main, R.id.current_month));
        // 1 January 2027 is a Friday
        assertEquals("1-0-2027", cellAt(main.findViewById(R.id.calendar), 5).getTag());

        main.findViewById(R.id.prev_month).performClick();
        assertEquals(hindi("disambara 2026"), text(main, R.id.current_month));
        // 1 December 2026 is a Tuesday, so two leading cells put it at position 2.
        assertEquals("1-11-2026", cellAt(main.findViewById(R.id.calendar), 2).getTag());
    }

    @Test
    public void goToMonthOkShowsItCancelKeepsItAndAnUnshippedYearHasNoGrid() {
        MainActivity main = start(new Intent());

        GotoMonthYearActivity gotoScreen = openGoTo(main);
        select(gotoScreen, R.id.spinner_month, 7);
        // The year spinner starts at 1940, so position 86 selects 2026; month position 7 is
        // August.
        select(gotoScreen, R.id.spinner_year, 2026 - 1940);
        gotoScreen.findViewById(R.id.btn_ok).performClick();
        // The go-to screen's own result code and intent are passed back, so both OK and cancel go
        // through MainActivity's real handling.
        returnResult(main, gotoScreen);
        assertEquals(hindi("agasta 2026"), text(main, R.id.current_month));

        gotoScreen = openGoTo(main);
        select(gotoScreen, R.id.spinner_month, 0);
        gotoScreen.findViewById(R.id.btn_cancel).performClick();
        // A cancelled go-to must leave August shown even though January was selected.
        returnResult(main, gotoScreen);
        assertEquals(hindi("agasta 2026"), text(main, R.id.current_month));

        goTo(main, 0, 2016);
        assertEquals(hindi("janavarI 2016"), text(main, R.id.current_month));
        // The header still changes to the chosen month, but with no data for that year the grid
        // has no cells and a toast names the year.
        assertEquals(0, ((GridView) main.findViewById(R.id.calendar)).getAdapter().getCount());
        assertEquals("No calendar for the year 2016", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenThemeIsSavedAndUsedAfterARestart() {
        // The controller is kept so this exact activity can be destroyed before the restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.night_theme);
        int night = color(main, MainActivity.theme_heading_font_color[8]);
        assertEquals(night, ((TextView) main.findViewById(R.id.current_month)).getCurrentTextColor());
        // Choosing the night theme stores index 8 in shared preferences at once.
        assertEquals(8, main.getSharedPreferences(MainActivity.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(MainActivity.SHARED_PREF_KEY_THEME, 0));

        controller.pause().stop().destroy();
        // The static theme is reset to 0, so the restarted screen can reach 8 only by reading the
        // saved preference.
        MainActivity.theme = 0;
        main = start(new Intent());
        assertEquals(8, MainActivity.theme);
        assertEquals(night, ((TextView) main.findViewById(R.id.current_month)).getCurrentTextColor());
    }

    @Test
    public void returnOnTheKeyboardSearchesUnlessTheFieldIsEmpty() throws Exception {
        MainActivity main = start(new Intent());
        EditText search = main.findViewById(R.id.search_text);
        // getOnKeyboardActionListener is not public in KeyboardView, so reflection fetches the
        // listener installed on the keyboard view.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys =
                (KeyboardView.OnKeyboardActionListener) listener.invoke(main.findViewById(R.id.keyboardview));

        search.requestFocus();
        search.setText(hindi("dIpAvalI"));
        // The return key is sent as the custom keyboard would send it; the search starts only
        // while the focused field has text.
        keys.onKey(CustomKeyboard.CodeReturn, new int[] {CustomKeyboard.CodeReturn, -1});
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(hindi("dIpAvalI"), started.getStringExtra(SearchManager.QUERY));

        search.requestFocus();
        search.setText("");
        keys.onKey(CustomKeyboard.CodeReturn, new int[] {CustomKeyboard.CodeReturn, -1});
        // With an empty field the return key starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAsksToRateThenThanksAndClosesUnlessToldNotTo() {
        MainActivity main = start(new Intent());
        main.onBackPressed();
        // On the first back press the screen starts the rate prompt for a result instead of
        // finishing.
        ShadowActivity.IntentForResult rate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), rate.intent.getComponent().getClassName());
        // Rate closes the prompt also where no app opens the store page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DialogActivity prompt = Robolectric.buildActivity(DialogActivity.class, rate.intent).setup().get();
        prompt.findViewById(R.id.btn_rate).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(RESULT_OK, shadowOf(prompt).getResultCode());
        // Checking is turned off again so later starts in this test are only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // RESULT_OK from the prompt starts the thank-you screen and finishes the month screen.
        shadowOf(main).receiveResult(rate.intent, RESULT_OK, new Intent());
        assertEquals(ThankYouActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // commit writes synchronously, so the next screen reads the flag at once.
        main.getSharedPreferences(MainActivity.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(DialogActivity.SHARED_PREF_KEY_DONT_SHOW_RATE_DIALOG, true).commit();
        main = start(new Intent());
        main.onBackPressed();
        // With the flag set, back starts nothing and simply finishes.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void dateExtrasShowThatMonthAndOpenTheDaysDetailsForTheDevicesLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location delhi = new Location(LocationManager.GPS_PROVIDER);
        delhi.setLatitude(28.61);
        delhi.setLongitude(77.21);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known GPS location is what the screen reads to set its static coordinates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, delhi);

        // As CalendarSearchActivity sends it: mahA SivarAtri, 15 February 2026
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, dayIntent(15, 1, 2026)).setup();
        MainActivity main = controller.get();
        // Setup copies the device's last known location into MainActivity's static lattitude and
        // longitude fields.
        assertEquals(28.61, MainActivity.lattitude, 1e-9);
        assertEquals(77.21, MainActivity.longitude, 1e-9);
        assertEquals(hindi("pharavarI 2026"), text(main, R.id.current_month));
        // Date extras make the screen show that month and start the day's details right away, with
        // sun times because permission was granted.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DayDescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("Text3").contains("mahA SivarAtri"));
        assertTrue(details.getStringExtra("Text2").startsWith("sUryodaya:"));

        // Brought back to the front with another day: 8 November 2026, kAlI pUjA
        controller.newIntent(dayIntent(8, 10, 2026));
        assertEquals(hindi("navambara 2026"), text(main, R.id.current_month));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Text3").contains("kAlI pUjA"));
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Startup work is idled, then queued starts are cleared, so each test sees only what it
        // triggers.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static Intent dayIntent(int date, int month, int year) {
        // The keys are "Date", "Month" and "Year", the month 0-based, as the screen reads them.
        return new Intent().putExtra("Date", date).putExtra("Month", month).putExtra("Year", year);
    }

    private static GotoMonthYearActivity openGoTo(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.goto_menu);
        // Peeking leaves the start queued, so returnResult can take it later to match the result
        // to its request.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(GotoMonthYearActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GotoMonthYearActivity.class, intent).setup().get();
    }

    private static void returnResult(MainActivity main, GotoMonthYearActivity gotoScreen) {
        assertTrue(gotoScreen.isFinishing());
        // The result code may be RESULT_CANCELED, which must leave the shown month unchanged.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(gotoScreen).getResultCode(), shadowOf(gotoScreen).getResultIntent());
    }

    /** The go-to result as GotoMonthYearActivity gives it, month 0-based. */
    private static void goTo(MainActivity main, int month, int year) {
        shadowOf(main).clickMenuItem(R.id.goto_menu);
        Intent result = new Intent().putExtra(GotoMonthYearActivity.GOTO_MONTH_TAG, month)
                .putExtra(GotoMonthYearActivity.GOTO_YEAR_TAG, year);
        // The result intent carries 0-based month and year extras under GotoMonthYearActivity's
        // tags, with RESULT_OK.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, RESULT_OK, result);
    }

    private static void select(GotoMonthYearActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button cellAt(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh Button for that position.
        return (Button) grid.getAdapter().getView(position, null, grid);
    }

    private static Button cell(MainActivity main, String tag) {
        GridView grid = main.findViewById(R.id.calendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Button cell = cellAt(grid, i);
            if (tag.equals(cell.getTag()))
                return cell;
        }
        // An AssertionError is thrown when the shown month has no cell with that tag.
        throw new AssertionError("No cell " + tag);
    }

    private static int color(Context context, int colorResource) {
        return ContextCompat.getColor(context, colorResource);
    }

    private static String text(MainActivity main, int viewId) {
        return ((TextView) main.findViewById(viewId)).getText().toString();
    }

    private static String hindi(String latin) {
        // Html.fromHtml strips the converter's markup, so the text compares directly with what the
        // views show.
        return Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(latin)).toString();
    }
}
