/*
 * Shows one month of the year's calendar database and keeps that view in step with the chosen
 * theme, the month arrows and any date passed in an intent. showMonth is the single path that sets
 * month and year, reopens the database when the year changes, and rebuilds the day grid and the
 * special-days list. Every navigation and theme change goes through it. The static theme index and
 * tables are shared with other screens, which read them when building their views, and onRestart
 * repaints when another screen changed the theme. Location, NotificationHelper, ads and remote
 * config are started once in onCreate.
 */
package com.cyrotro.hindicalendar;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The launcher: one month of the calendar with its special days, a search field on the custom
 * keyboard, and the menu for the other screens. Its static members are the settings and theme
 * tables that every screen reads.
 */
public class MainActivity extends AppCompatActivity implements CustomKeyboard.OnKeyboardStateChangedListener,
        CustomKeyboard.OnKeyboardReturnKeyListener, RemoteConfigChecker.OnRemoteConfigParamsFetchedListener {

    /**
     * Every log call here sits behind this constant, so while it is false none of them runs.
     */
    public static final boolean LOGGING = false;
    public static final String LOGTAG = "HindiCalendar";
    /**
     * While this is false, onCreate creates admobAds and its banner.
     */
    public static final boolean NOADS = false;

    /**
     * A private preferences file that holds the theme index and the rate-dialog choice.
     */
    public static final String SHARED_PREF_NAME = "HindiCalendarPref";
    public static final String SHARED_PREF_KEY_THEME = "Theme";

    /**
     * Set up by onCreate; DayDescriptionActivity loads its banner through it.
     */
    public static AdmobAdProvider admobAds = null;

    /**
     * Indexed by the 0-based Calendar.MONTH.
     */
    public static String[] months = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * Index into every theme table below, in the order of the theme menus: default, red, blue,
     * yellow, white, green, pinkpurple, orange, night, basil, shrine, teal, ruby, crane,
     * blueyellow, redwhite. Read from the preferences in onCreate.
     */
    public static int theme = 0;

    /**
     * Colour resources, one per theme.
     */
    public static int[] theme_backgrounds = {
            R.color.theme_default_background, R.color.theme_red_background, R.color.theme_blue_background, R.color.theme_yellow_background,
            R.color.theme_white_background, R.color.theme_green_background, R.color.theme_pinkpurple_background, R.color.theme_orange_background,
            R.color.theme_night_background, R.color.theme_basil_background, R.color.theme_shrine_background, R.color.theme_teal_background,
            R.color.theme_ruby_background, R.color.theme_crane_background, R.color.theme_blueyellow_background, R.color.theme_redwhite_background };
    /**
     * All theme tables have sixteen entries in the order of theme, and every lookup indexes them
     * with theme. A new theme needs an entry in each table, a row in themes and a case in
     * onOptionsItemSelected.
     */
    public static int[] theme_font_color = {
            R.color.theme_default_font, R.color.theme_red_font, R.color.theme_blue_font, R.color.theme_yellow_font,
            R.color.theme_white_font, R.color.theme_green_font, R.color.theme_pinkpurple_font, R.color.theme_orange_font,
            R.color.theme_night_font, R.color.theme_basil_font, R.color.theme_shrine_font, R.color.theme_teal_font,
            R.color.theme_ruby_font, R.color.theme_crane_font, R.color.theme_blueyellow_font, R.color.theme_redwhite_font };
    /**
     * Used for the month title, the arrows and the search text here, and for the labels, the
     * buttons and the selected spinner items on the input screen.
     */
    public static int[] theme_heading_font_color = {
            R.color.theme_default_heading_font, R.color.theme_red_heading_font, R.color.theme_blue_heading_font, R.color.theme_yellow_heading_font,
            R.color.theme_white_heading_font, R.color.theme_green_heading_font, R.color.theme_pinkpurple_heading_font, R.color.theme_orange_heading_font,
            R.color.theme_night_heading_font, R.color.theme_basil_heading_font, R.color.theme_shrine_heading_font, R.color.theme_teal_heading_font,
            R.color.theme_ruby_heading_font, R.color.theme_crane_heading_font, R.color.theme_blueyellow_heading_font, R.color.theme_redwhite_heading_font };
    public static int[] theme_normal_day_font_color = {
            R.color.theme_default_normal_day_font, R.color.theme_red_normal_day_font, R.color.theme_blue_normal_day_font, R.color.theme_yellow_normal_day_font,
            R.color.theme_white_normal_day_font, R.color.theme_green_normal_day_font, R.color.theme_pinkpurple_normal_day_font, R.color.theme_orange_normal_day_font,
            R.color.theme_night_normal_day_font, R.color.theme_basil_normal_day_font, R.color.theme_shrine_normal_day_font, R.color.theme_teal_normal_day_font,
            R.color.theme_ruby_normal_day_font, R.color.theme_crane_normal_day_font, R.color.theme_blueyellow_normal_day_font, R.color.theme_redwhite_normal_day_font };
    /**
     * showMonth colours each row of the special-days list with this colour.
     */
    public static int[] theme_special_day_font_color = {
            R.color.theme_default_special_day_font, R.color.theme_red_special_day_font, R.color.theme_blue_special_day_font, R.color.theme_yellow_special_day_font,
            R.color.theme_white_special_day_font, R.color.theme_green_special_day_font, R.color.theme_pinkpurple_special_day_font, R.color.theme_orange_special_day_font,
            R.color.theme_night_special_day_font, R.color.theme_basil_special_day_font, R.color.theme_shrine_special_day_font, R.color.theme_teal_special_day_font,
            R.color.theme_ruby_special_day_font, R.color.theme_crane_special_day_font, R.color.theme_blueyellow_special_day_font, R.color.theme_redwhite_special_day_font };
    public static int[] theme_today_font_color = {
            R.color.theme_default_today_font, R.color.theme_red_today_font, R.color.theme_blue_today_font, R.color.theme_yellow_today_font,
            R.color.theme_white_today_font, R.color.theme_green_today_font, R.color.theme_pinkpurple_today_font, R.color.theme_orange_today_font,
            R.color.theme_night_today_font, R.color.theme_basil_today_font, R.color.theme_shrine_today_font, R.color.theme_teal_today_font,
            R.color.theme_ruby_today_font, R.color.theme_crane_today_font, R.color.theme_blueyellow_today_font, R.color.theme_redwhite_today_font };
    /**
     * Styles for androidx AlertDialog, one per theme.
     */
    public static int[] theme_dialog_styles = {
            R.style.ThemeDialog_Default, R.style.ThemeDialog_Red, R.style.ThemeDialog_Blue, R.style.ThemeDialog_Yellow,
            R.style.ThemeDialog_White, R.style.ThemeDialog_Green, R.style.ThemeDialog_Pinkpurple, R.style.ThemeDialog_Orange,
            R.style.ThemeDialog_Night, R.style.ThemeDialog_Basil, R.style.ThemeDialog_Shrine, R.style.ThemeDialog_Teal,
            R.style.ThemeDialog_Ruby, R.style.ThemeDialog_Crane, R.style.ThemeDialog_Blueyellow, R.style.ThemeDialog_Redwhite };
    /**
     * Drawable names, one row per theme: [0] weekday cell and header background, [1] day cell
     * background, [2] button background.
     */
    public static String[][] themes = {
            {"theme_default_header", "theme_default_cell", "theme_default_button"},
            {"theme_red_header", "theme_red_cell", "theme_red_button"},
            {"theme_blue_header", "theme_blue_cell", "theme_blue_button"},
            {"theme_yellow_header", "theme_yellow_cell", "theme_yellow_button"},
            {"theme_white_header", "theme_white_cell", "theme_white_button"},
            {"theme_green_header", "theme_green_cell", "theme_green_button"},
            {"theme_pinkpurple_header", "theme_pinkpurple_cell", "theme_pinkpurple_button"},
            {"theme_orange_header", "theme_orange_cell", "theme_orange_button"},
            {"theme_night_header", "theme_night_cell", "theme_night_button"},
            {"theme_basil_header", "theme_basil_cell", "theme_basil_button"},
            {"theme_shrine_header", "theme_shrine_cell", "theme_shrine_button"},
            {"theme_teal_header", "theme_teal_cell", "theme_teal_button"},
            {"theme_ruby_header", "theme_ruby_cell", "theme_ruby_button"},
            {"theme_crane_header", "theme_crane_cell", "theme_crane_button"},
            {"theme_blueyellow_header", "theme_blueyellow_cell", "theme_blueyellow_button"},
            {"theme_redwhite_header", "theme_redwhite_cell", "theme_redwhite_button"} };

    /**
     * Where the device is once the location permissions are granted; the calendar's own location
     * until then.
     */
    public static double lattitude = CalendarDBGenerator.LATTITUDE_FOR_ASTRO_CAL;
    /**
     * setLocation sets this together with lattitude, from the same location.
     */
    public static double longitude = CalendarDBGenerator.LONGITUDE_FOR_ASTRO_CAL;

    /**
     * The asset name prefix that numDBShipped counts.
     */
    private static final String CALENDAR_DB_NAME = "hindi_calendar_";

    /**
     * The request codes that onActivityResult and onRequestPermissionsResult use to tell their
     * answers apart.
     */
    private static final int GOTO_MONTH_YEAR_REQUEST = 1;
    private static final int RATE_DIALOG_REQUEST = 2;
    private static final int LOCATION_PERMISSION_REQUEST = 3;

    private RelativeLayout mainLayout;
    private LinearLayout headerLayout;
    private Button prevButton, nextButton;
    private TextView monthView;
    private GridView weekDaysGrid, calendarGrid;
    private EditText searchText;
    private ListView specialDaysList;
    private FrameLayout adaptiveBannerContainer;
    private CustomKeyboard customKeyboard;
    private RemoteConfigChecker remoteConfigChecker;
    private Typeface fontHindi;

    private SharedPreferences pref = null;
    /**
     * Kept from onCreate so that changeTheme can save without a new edit().
     */
    private SharedPreferences.Editor editor = null;

    /**
     * The shown month (0-based) and year, the database of that year (null when the app does not
     * ship it) and the theme the views were last coloured with.
     */
    private int month, year;
    /**
     * Null when the shown year has no database. getSpecialDays checks for that, and the day grid's
     * adapter receives it as it is.
     */
    private CalendarDB calendarDB = null;
    /**
     * Null until the first showMonth, which treats null as the first call and opens the database.
     */
    private CalendarCellAdapter cellAdapter = null;
    /**
     * -1 matches no theme, so the first applyTheme always counts as a change.
     */
    private int appliedTheme = -1;

    /**
     * How many year databases the assets hold. They run from 2017 without a gap.
     */
    public static int numDBShipped(Context context) {
        // Counts only names in the asset root that start with the prefix and end with ".db".
        // Example: hindi_calendar_2017.db to hindi_calendar_2019.db give 3. An IOException from
        // the listing gives 0.
        int count = 0;
        try {
            for (String file : context.getAssets().list("")) {
                if (file.startsWith(CALENDAR_DB_NAME) && file.endsWith(".db"))
                    count++;
            }
        } catch (IOException e) {
            if (LOGGING) Log.e(LOGTAG, "MainActivity: numDBShipped: " + e.getMessage());
        }
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pref = getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        // The theme is read before applyTheme and showMonth use it below.
        theme = pref.getInt(SHARED_PREF_KEY_THEME, 0);
        DialogActivity.bDontShowRateDialog = pref.getBoolean(DialogActivity.SHARED_PREF_KEY_DONT_SHOW_RATE_DIALOG, false);

        // The Hindi font is set on the month title only.
        fontHindi = Typeface.createFromAsset(getAssets(), "fonts/CDACSRNT.TTF");

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        headerLayout = (LinearLayout) findViewById(R.id.main_header);
        prevButton = (Button) findViewById(R.id.prev_month);
        nextButton = (Button) findViewById(R.id.next_month);
        monthView = (TextView) findViewById(R.id.current_month);
        weekDaysGrid = (GridView) findViewById(R.id.weekdays);
        calendarGrid = (GridView) findViewById(R.id.calendar);
        searchText = (EditText) findViewById(R.id.search_text);
        specialDaysList = (ListView) findViewById(R.id.special_days);
        adaptiveBannerContainer = (FrameLayout) findViewById(R.id.main_ad_container_view);

        monthView.setTypeface(fontHindi, Typeface.BOLD);
        weekDaysGrid.setAdapter(new WeekDaysAdapter(this));

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // January goes back to December of the year before
                if (month == 0)
                    showMonth(11, year - 1);
                else
                    showMonth(month - 1, year);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // December goes on to January of the next year
                if (month == 11)
                    showMonth(0, year + 1);
                else
                    showMonth(month + 1, year);
            }
        });

        // This activity serves both as the keyboard-state listener and as the return-key listener.
        customKeyboard = new CustomKeyboard(this, R.id.keyboardview, this, this);
        customKeyboard.registerEditText(R.id.search_text);

        // Opens on today's month
        Calendar today = Calendar.getInstance(Locale.getDefault());
        // applyTheme runs first so that the first showMonth builds its grid and list with the
        // saved theme.
        applyTheme();
        showMonth(today.get(Calendar.MONTH), today.get(Calendar.YEAR));
        // When a search result launched the app, the month it names replaces today's month just
        // shown.
        openDayFromIntent(getIntent());

        requestLocation();
        new NotificationHelper(this).startAtSpecificTime();

        if (!NOADS) {
            admobAds = new AdmobAdProvider(this, this);
            admobAds.initAdaptiveBanner(adaptiveBannerContainer, getResources().getString(R.string.admob_banner_main_unit_id));
        }
        remoteConfigChecker = new RemoteConfigChecker(this, this);
        remoteConfigChecker.checkForUpdates(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer intent.
        setIntent(intent);
        openDayFromIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The horoscope screen may have changed the theme meanwhile
        if (appliedTheme != theme) {
            // showMonth follows because it rebuilds the grid and the list, which applyTheme leaves
            // alone.
            applyTheme();
            showMonth(month, year);
        }
    }

    @Override
    protected void onDestroy() {
        // The database is null when the shown year has none.
        if (calendarDB != null)
            calendarDB.close();
        super.onDestroy();
    }

    /**
     * CalendarSearchActivity starts this screen with the extras Date, Month (0-based) and Year:
     * that month is shown and that day's details are opened.
     */
    private void openDayFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A plain start has no Date extra, so today's month stays.
        if (extras == null || !extras.containsKey("Date"))
            return;
        int date = extras.getInt("Date");
        // Month and Year fall back to 0 when absent, since getInt defaults to 0.
        int mon = extras.getInt("Month");
        int yr = extras.getInt("Year");
        if (LOGGING) Log.v(LOGTAG, "MainActivity: Opening " + date + "-" + (mon + 1) + "-" + yr);
        showMonth(mon, yr);
        // cellAdapter is the one showMonth has just built for this month.
        cellAdapter.displayDayDescription(date, mon, yr);
    }

    /**
     * mon is 0-based. The year's database is opened again only when the year changes.
     */
    private void showMonth(int mon, int yr) {
        // Example: Next from December 2023 gives year 2024 and opens that file, while January to
        // February of one year keeps the open database.
        if (cellAdapter == null || yr != year) {
            // The previous year's database is closed before it is replaced.
            if (calendarDB != null)
                calendarDB.close();
            // May be null, and the month is still shown without its data.
            calendarDB = openCalendarDB(yr);
        }
        month = mon;
        year = yr;

        // The year's ASCII digits become Devanagari digits in the title.
        monthView.setText(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(CalendarDBGenerator.monthHindi[month] + " " + year)));

        // CalendarCellAdapter takes the month 1-based
        cellAdapter = new CalendarCellAdapter(this, R.layout.calendar_day_gridcell, month + 1, year, calendarDB);
        // Example of the month shift above: March is 2 in month and 3 for the adapter.
        calendarGrid.setAdapter(cellAdapter);

        // Rows are recoloured on every getView, so they use theme as it stands when they are
        // drawn.
        specialDaysList.setAdapter(new HindiListAdapter(this, R.layout.main_list_item, getSpecialDays()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(R.id.textView)).setTextColor(
                        ContextCompat.getColor(MainActivity.this, theme_special_day_font_color[theme]));
                return v;
            }
        });
    }

    /**
     * Null, with a short message, for a year whose database the app does not ship.
     */
    private CalendarDB openCalendarDB(int yr) {
        // forceCopy is true, so the shipped asset is copied over the device file on every open.
        CalendarDB db = new CalendarDB(this, yr, true);
        if (!db.open()) {
            if (LOGGING) Log.e(LOGTAG, "MainActivity: No calendar database for the year " + yr);
            Toast.makeText(this, getResources().getString(R.string.main_no_calendar_for_year, yr), Toast.LENGTH_SHORT).show();
            return null;
        }
        return db;
    }

    /**
     * The date and Info of each day of the shown month whose Info is not blank, in the Latin
     * scheme.
     */
    private String[] getSpecialDays() {
        ArrayList<String> days = new ArrayList<String>();
        if (calendarDB != null) {
            // 0 when the month's table is missing, and the loop is then skipped.
            long noOfDays = calendarDB.getNoOfEntries(months[month]);
            // Relies on Date running from 1 to noOfDays without gaps, as the generator inserts the
            // days.
            for (int date = 1; date <= noOfDays; date++) {
                // One query per day, and each cursor is closed before the next is made.
                Cursor c = calendarDB.getOneRow(months[month], date);
                c.moveToFirst();
                // COL_INFO is a position in CalendarDB's column order.
                String info = c.getString(CalendarCellAdapter.COL_INFO);
                c.close();
                // Null or blank Info is skipped. A kept day reads "5 <Hindi month> - <Info>".
                if (info != null && !info.trim().isEmpty())
                    days.add(date + " " + CalendarDBGenerator.monthHindi[month] + " - " + info);
            }
        }
        return days.toArray(new String[0]);
    }

    /**
     * Colours the views of this screen with the current theme. The grid and the list take it when
     * showMonth builds them again.
     */
    private void applyTheme() {
        mainLayout.setBackgroundResource(theme_backgrounds[theme]);
        // Column 0 of themes is the header drawable and column 2 is the button drawable.
        headerLayout.setBackgroundResource(getResources().getIdentifier(themes[theme][0], "drawable", getPackageName()));
        int buttonId = getResources().getIdentifier(themes[theme][2], "drawable", getPackageName());
        prevButton.setBackgroundResource(buttonId);
        nextButton.setBackgroundResource(buttonId);

        int headingColor = ContextCompat.getColor(this, theme_heading_font_color[theme]);
        monthView.setTextColor(headingColor);
        prevButton.setTextColor(headingColor);
        nextButton.setTextColor(headingColor);
        searchText.setTextColor(headingColor);
        searchText.setHintTextColor(ContextCompat.getColor(this, theme_font_color[theme]));
        // Forces the weekday cells to redraw so that their adapter picks up the new theme.
        weekDaysGrid.invalidateViews();
        // onRestart compares against this value.
        appliedTheme = theme;
    }

    /**
     * The caller has already set the static theme, and selectedTheme is only the value that gets
     * saved.
     */
    public void changeTheme(int selectedTheme) {
        if (LOGGING) Log.v(LOGTAG, "MainActivity: changeTheme for theme " + selectedTheme + " has been called");
        applyTheme();
        showMonth(month, year);
        editor.putInt(SHARED_PREF_KEY_THEME, selectedTheme);
        // commit() writes synchronously, so the choice is stored before this method returns.
        editor.commit();
    }

    private void requestLocation() {
        // Both permissions must already be granted. Otherwise both are requested, and the answer
        // arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of both permissions sets the location. Any denial leaves the calendar's
        // default location in place.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            setLocation();
    }

    /**
     * Takes the last known location of the first enabled provider that has one.
     */
    private void setLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. If none of them has a last known
        // location, both fields stay as they were.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                lattitude = location.getLatitude();
                longitude = location.getLongitude();
                if (LOGGING) Log.v(LOGTAG, "MainActivity: Location " + lattitude + ", " + longitude + " from " + provider);
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.goto_menu:
                // The chosen month comes back in onActivityResult under GOTO_MONTH_YEAR_REQUEST.
                startActivityForResult(new Intent(this, GotoMonthYearActivity.class), GOTO_MONTH_YEAR_REQUEST);
                return true;
            case R.id.horoscope_menu:
                // Started without a request code, so no result comes back here.
                startActivity(new Intent(this, HoroscopeActivity.class));
                return true;
            case R.id.rate_menu:
                // Started without RATE_DIALOG_REQUEST, so answering from the menu does not close
                // the app, unlike the back key.
                startActivity(new Intent(this, DialogActivity.class));
                return true;
            case R.id.exit_menu:
                finish();
                return true;

            //Theme options
            case R.id.default_theme :
                // theme is set before changeTheme because changeTheme and applyTheme read the
                // static field.
                theme = 0; changeTheme(theme);return true;
            case R.id.red_theme :
                theme = 1; changeTheme(theme);return true;
            case R.id.blue_theme :
                theme = 2; changeTheme(theme);return true;
            case R.id.yellow_theme :
                theme = 3; changeTheme(theme);return true;
            case R.id.white_theme :
                theme = 4; changeTheme(theme);return true;
            case R.id.green_theme :
                theme = 5; changeTheme(theme);return true;
            case R.id.pinkpurple_theme :
                theme = 6; changeTheme(theme);return true;
            case R.id.orange_theme :
                theme = 7; changeTheme(theme);return true;
            case R.id.night_theme :
                theme = 8; changeTheme(theme);return true;
            case R.id.basil_theme :
                theme = 9; changeTheme(theme);return true;
            case R.id.shrine_theme :
                theme = 10; changeTheme(theme);return true;
            case R.id.teal_theme :
                theme = 11; changeTheme(theme);return true;
            case R.id.ruby_theme :
                theme = 12; changeTheme(theme);return true;
            case R.id.crane_theme :
                theme = 13; changeTheme(theme);return true;
            case R.id.blueyellow_theme :
                theme = 14; changeTheme(theme);return true;
            case R.id.redwhite_theme :
                theme = 15; changeTheme(theme);return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancel keeps the month, and missing extras in an OK result also keep the current month
        // and year.
        if (requestCode == GOTO_MONTH_YEAR_REQUEST) {
            // Cancel keeps the shown month
            if (resultCode == RESULT_OK)
                showMonth(intent.getIntExtra(GotoMonthYearActivity.GOTO_MONTH_TAG, month),
                        intent.getIntExtra(GotoMonthYearActivity.GOTO_YEAR_TAG, year));
        } else if (requestCode == RATE_DIALOG_REQUEST) {
            if (resultCode == RESULT_OK)
                startActivity(new Intent(this, ThankYouActivity.class));
            // After the rate dialog the app closes whatever the answer. OK shows the thank-you
            // screen first.
            finish();
        }
    }

    /**
     * Asks to rate or share first, unless the user chose not to be asked again; the app closes
     * after the answer.
     */
    @Override
    public void onBackPressed() {
        // This flag is read from the preferences in onCreate.
        if (DialogActivity.bDontShowRateDialog)
            finish();
        else
            startActivityForResult(new Intent(this, DialogActivity.class), RATE_DIALOG_REQUEST);
    }

    @Override
    public void OnDisplay(View v, KeyboardView kv) {
        if (LOGGING) Log.v(LOGTAG, "MainActivity: Custom keyboard shown");
    }

    @Override
    public void OnHide(KeyboardView kv) {
        if (LOGGING) Log.v(LOGTAG, "MainActivity: Custom keyboard hidden");
    }

    /**
     * Return on the custom keyboard searches every shipped year for the field's text.
     */
    @Override
    public void OnReturnKey(View v, KeyboardView kv) {
        // v is the search field registered with the keyboard in onCreate.
        String query = ((EditText) v).getText().toString();
        // Blank text opens no search.
        if (query.trim().isEmpty())
            return;
        Intent intent = new Intent(this, CalendarSearchActivity.class);
        intent.putExtra(SearchManager.QUERY, query);
        startActivity(intent);
    }

    /**
     * The fetched ad provider mode decides whether the AdMob banner shows. Modes 0 (AdMob),
     * 3 (AdMob and Facebook), 5 (AdMob and InMobi) and 6 (all) include AdMob, the only provider
     * this app has.
     */
    @Override
    public void OnRemoteConfigParamsFetched() {
        int mode = remoteConfigChecker.getAdProviderMode();
        if (LOGGING) Log.v(LOGTAG, "MainActivity: Ad provider mode " + mode);
        // Example: mode 3 shows the banner and mode 1 hides it.
        boolean admob = mode == 0 || mode == 3 || mode == 5 || mode == 6;
        adaptiveBannerContainer.setVisibility(admob ? View.VISIBLE : View.GONE);
    }
}
