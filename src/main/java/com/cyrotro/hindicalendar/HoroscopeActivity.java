/*
 * Shows a birth chart: it computes planetary longitudes for a chosen date, time, place and time
 * zone, draws them in HoroscopeImageView and lists each body's rashi and nakshatra as Hindi text.
 * Inputs come back from HoroscopeInputActivity through onActivityResult, or from a saved .bga file
 * picked in onCreateDialog; both paths overwrite the shared fields year, month, date, hour,
 * minute, longitude, latitude, mTimeZoneOffset, name, place, country and placeIndex and then call
 * CreateHoroscope. Menu items reopen the input screen with those fields, save them to a file,
 * share the chart as text or as a JPEG, delete saved files, or switch the colour theme, which is
 * kept in shared preferences. onCreate must run first, as it finds the views and opens the
 * preference editor that the other methods use.
 */
package com.cyrotro.hindicalendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 *  This activity draws horoscope chart. Additionally, reads file names from the save folder.
 
 The drawing is on a canvas. The chosen menu options showup here.
 */

public class HoroscopeActivity extends AppCompatActivity {
    /**
     * Views looked up in onCreate after setContentView and recoloured both there and in
     * changeTheme; they hold null until onCreate has run.
     */
    private RelativeLayout mHoroscopeLayout = null;
    private TextView mHoroscopeInputDetailsView = null;
    private TextView mHoroscopeTextView = null;
    private TextView mHoroscopeHeaderView = null;
    private HoroscopeImageView mHoroscopeImageView = null;
    private ImageButton mOdiaJatakaLinkBtn = null;
    /**
     * Divider views: bars 1 to 4 take the theme's heading colour, while bar 5 gets a drawable
     * looked up by name from the theme table.
     */
    private View horizontalBarView1 = null;
    private View horizontalBarView2 = null;
    private View horizontalBarView3 = null;
    private View horizontalBarView4 = null;
    private View horizontalBarView5 = null;

    /**
     * Both are loaded from app assets in onCreate; fontHindi is applied to the planet list each
     * time CreateHoroscope runs.
     */
    private Typeface fontHindi, fontHindiHeading;

    /**
     * Request codes for startActivityForResult: replies tagged SHARE_ACTIVITY_CREATE are ignored,
     * while HIN_ACTIVITY_CREATE replies carry new chart inputs from HoroscopeInputActivity.
     */
    private final int SHARE_ACTIVITY_CREATE= 3;
    private final int HIN_ACTIVITY_CREATE = 10;
    //Horoscope: Inputs
    private AstroPredictCore astroPredictCore;
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Time zone in hours east of GMT, fractional where needed, e.g. 5.5; it first holds the device
     * zone and later the zone returned by the input screen or read from a file.
     */
    private double mTimeZoneOffset = 0;
    /**
     * Device time of day in decimal hours, used only for the first chart drawn in onCreate.
     */
    private double currentTimeInHr= 0;
    /**
     * Chart inputs shared by the input screen round trip, the file save and the file load; month
     * is zero-based, as it indexes MainActivity.months and is raised by one before every astronomy
     * call.
     */
    private int year = HoroscopeInputActivity.STARTING_YEAR_FOR_HOROSCOPE, month = 0, date=1,
            hour = 0, minute = 0;
    /**
     * Birth place in degrees; both start at 0, so the first chart is for that point until real
     * inputs arrive.
     */
    private double longitude = 0, latitude = 0;
    /**
     * Free text fields that are written into .bga files between separators, so their content
     * affects how a saved file splits on reading.
     */
    private String name, place, country;
    /**
     * Passed to and from HoroscopeInputActivity and saved as the twelfth file field; this class
     * only stores and forwards it.
     */
    private int placeIndex;

    /**
     * Minimum number of separated fields a loaded file must have: indexes 0 to 8, year through
     * name; place, country and placeIndex are optional.
     */
    private int NUM_MIN_INPUTS = 9;
    //Device specific
    private int MeasuredWidth, MeasuredHeight;
    //Specific for menu options
    private static final int DIALOG_LOAD_FILE = 1000;
    /**
     * Ids handled by the switch in onCreateDialog, which this class calls directly to build and
     * show each picker or error dialog.
     */
    private static final int DIALOG_LOAD_FAILED=1001;
    private static final int DIALOG_DELETE_FILE = 1002;
    /**
     * File name with its .bga extension, set by the open and delete pickers and by the save
     * dialog; saveFile strips its last four characters to prefill the name box.
     */
    private String mChosenFile;
    /**
     * Field separator shared by writeToBGAFile and the loader in onCreateDialog; a name, place or
     * country containing it splits into extra fields when read back.
     */
    private String itemSeparatorInSavedFiles = "_";
    /**
     * Folder the pickers list; reset to the storage root before each listing and extended by one
     * segment for each folder the user enters.
     */
    private String mParentDir = "/";
    /**
     * Bare names, not paths, of the .bga files and subfolders in mPath, filled by loadFileList;
     * null until the first listing.
     */
    private String[] mFileList;
    /**
     * Folder of the last listing; the picker click handlers resolve a tapped name against it to
     * test whether it is a folder.
     */
    private File mPath;
    /**
     * Name typed in the save dialog without extension; set to null by Cancel, which stops the
     * dismiss listener from writing.
     */
    private String filePath;
    /**
     * Preferences and their editor, opened in onCreate; changeTheme writes the chosen theme index
     * through the editor.
     */
    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;
    //Flag: Stores for the Horoscope file in the internal memory
    private boolean useInternalStorage = false;
    /**
     * Authority passed to FileProvider.getUriForFile; it has to match the authority of the
     * FileProvider declared for the app.
     */
    private String fileProviderAuthority = "com.cyrotro.hindicalendar.provider";
    /**
     * Created only when MainActivity.NOADS is false, so it stays null when ads are switched off.
     */
    private AdmobAdProvider horoscopeAdmobAds = null;
    private FrameLayout adaptiveBannerContainer = null;

    /**
     * Sets up the screen in a fixed order: views are found before the theme colours are applied,
     * preferences are opened before changeTheme can save, and a chart for the current moment is
     * drawn before the input screen opens, so that chart remains if the input screen returns
     * without RESULT_OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        // Get access to various fonts
        fontHindiHeading = Typeface.createFromAsset(getAssets(), "fonts/CDACSRBT.TTF");
        fontHindi = Typeface.createFromAsset(getAssets(), "fonts/CDACSRNT.TTF");

        // Get access to various layout elements
        mHoroscopeLayout = findViewById(R.id.horoscope_layout);
        mHoroscopeInputDetailsView = findViewById(R.id.horoscope_input_text_view);
        mHoroscopeHeaderView = findViewById(R.id.horoscope_header_text_view);
        mHoroscopeImageView = findViewById(R.id.horoscope_image_view);
        mHoroscopeTextView = findViewById(R.id.horoscope_text_view);
        mOdiaJatakaLinkBtn = findViewById(R.id.horoscope_btn_odia_jataka);
        horizontalBarView1 = findViewById(R.id.horoscope_horizontal_bar_view1);
        horizontalBarView2 = findViewById(R.id.horoscope_horizontal_bar_view2);
        horizontalBarView3 = findViewById(R.id.horoscope_horizontal_bar_view3);
        horizontalBarView4 = findViewById(R.id.horoscope_horizontal_bar_view4);
        horizontalBarView5 = findViewById(R.id.horoscope_horizontal_bar_view5);

        // Apply current background, color-scheme and fonts
        mHoroscopeLayout.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        // Theme arrays are indexed by the static MainActivity.theme; the same colouring is
        // repeated in changeTheme, so a view coloured here needs a matching line there.
        mHoroscopeInputDetailsView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        mHoroscopeInputDetailsView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[MainActivity.theme]));
        mHoroscopeHeaderView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        mHoroscopeHeaderView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[MainActivity.theme]));
        mHoroscopeTextView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        mHoroscopeTextView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[MainActivity.theme]));
        mOdiaJatakaLinkBtn.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[MainActivity.theme]));
        horizontalBarView1.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        horizontalBarView2.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        horizontalBarView3.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        horizontalBarView4.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
        // getIdentifier finds the drawable by the name stored first in the theme's row and returns
        // 0 when no drawable has that name.
        int top_curve_bg = getResources().getIdentifier(MainActivity.themes[MainActivity.theme][0], "drawable", getPackageName());
        horizontalBarView5.setBackgroundResource(top_curve_bg);

        // Set the headers
        mHoroscopeHeaderView.setText(String.valueOf(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(this.getResources().getString(R.string.rashi_kundali)))));

        //Detect the screen size
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel size of the default display; the chart view is given half of each dimension as its
        // minimum size.
        MeasuredWidth = display.getWidth();
        MeasuredHeight = display.getHeight();

        mHoroscopeImageView.setMinimumHeight(MeasuredHeight/2);
        mHoroscopeImageView.setMinimumWidth(MeasuredWidth/2);

        // Initialize the items related to the current date and time
        Calendar calendar = Calendar.getInstance(); // creates calendar
        TimeZone tz = calendar.getTimeZone();
        //Calculate inDaylightTime
        int dayLightSavingMillis = 0;
        // The offset adds the DST saving only when daylight time is in effect right now. Example:
        // a raw offset of 19800000 ms with no DST gives 19800000 / 3600000 = 5.5 hours; a raw
        // offset of -18000000 ms with 3600000 ms DST gives -4.0.
        if (tz.inDaylightTime(new Date())){dayLightSavingMillis = tz.getDSTSavings();}
        //Get time zone offset in hours
        mTimeZoneOffset = (tz.getRawOffset()+ dayLightSavingMillis)/(double)(60*60*1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY); // gets hour in 24h format
        minute = calendar.get(Calendar.MINUTE);      // gets minute
        int seconds = calendar.get(Calendar.SECOND);      // gets second
        // Decimal hours including seconds, e.g. 14:45:36 gives 14 + 45/60 + 36/3600 = 14.76.
        currentTimeInHr = (double) hour + ((double) minute)/60.0 +((double)seconds)/3600.0;
        date = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, January being 0, the same convention the rest of the class
        // keeps.
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // Define the default inputs
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: Initialized: Time Zone = "
                + mTimeZoneOffset + ", Current Time (hr) = " + currentTimeInHr);

        // Opened on the application context under the app's shared preference file name; the
        // editor is kept in a field for changeTheme.
        pref = getApplicationContext().getSharedPreferences(MainActivity.SHARED_PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();

        // After this object is made, the first chart is drawn for the current time at longitude
        // and latitude 0, and HoroscopeInputActivity is started with no extras; if it returns
        // RESULT_OK, onActivityResult replaces that chart.
        astroPredictCore = new AstroPredictCore();

        // Create the inital chart
        CreateHoroscope(longitude, latitude, date, month, year, currentTimeInHr, mTimeZoneOffset);

        // Launch activity to set the configuration
        Intent i = new Intent(this, HoroscopeInputActivity.class);
        //Start with a default configuration on this activity
        startActivityForResult(i, HIN_ACTIVITY_CREATE);

        // Add a clicklistener to get Odia Jataka link working
        mOdiaJatakaLinkBtn.setOnClickListener(new View.OnClickListener() {
            // The market: scheme is handled by an installed app store, which opens the listing for
            // the given package id.
            public void onClick(View v) {
                // to open google play store page for Jataka entry for this application
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.cyrotro.astropredict")));
            }
        });

        // The container is looked up in every case; the adaptive banner is loaded into it only
        // when NOADS is false.
        adaptiveBannerContainer = (FrameLayout)findViewById(R.id.horoscope_ad_container_view);
        if(!MainActivity.NOADS) {
            horoscopeAdmobAds = new AdmobAdProvider(this, this);
            horoscopeAdmobAds.initAdaptiveBanner(adaptiveBannerContainer,
                    getResources().getString(R.string.admob_banner_horoscope_unit_id));
        }
    }

    /**
     * Receives replies from both the share choosers and the input screen; only an OK reply from
     * the input screen changes any state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A share reply carries nothing this screen uses.
        if (requestCode == SHARE_ACTIVITY_CREATE) {
            // Do nothing
        } else if (requestCode == HIN_ACTIVITY_CREATE){
            if (resultCode == RESULT_OK){
                //Get the date and properties of the calendar from the intent
                Bundle extras = intent.getExtras();
                // An OK reply without extras leaves every field and the current chart as they
                // were.
                if (extras == null) {
                    if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG,
                            "HoroscopeActivity: Error - Extras not present in the " +
                                    " HIN_ACTIVITY_CREATE Return Intent");
                    return;
                }
                //Parse from the intent
                year = extras.getInt(HoroscopeInputActivity.HIN_YEAR_TAG);
                // Month arrives zero-based, matching how it indexes MainActivity.months in the log
                // and summary below.
                month = extras.getInt(HoroscopeInputActivity.HIN_MONTH_TAG);
                date = extras.getInt(HoroscopeInputActivity.HIN_DATE_TAG);
                hour = extras.getInt(HoroscopeInputActivity.HIN_HOUR_TAG);
                minute = extras.getInt(HoroscopeInputActivity.HIN_MINUTE_TAG);
                longitude = extras.getDouble(HoroscopeInputActivity.HIN_LONGITUDE_TAG);
                latitude = extras.getDouble(HoroscopeInputActivity.HIN_LATITUDE_TAG);
                mTimeZoneOffset = extras.getDouble(HoroscopeInputActivity.HIN_TIMEZONE_TAG);
                name = extras.getString(HoroscopeInputActivity.HIN_NAME_TAG);
                place = extras.getString(HoroscopeInputActivity.HIN_PLACE_TAG);
                country = extras.getString(HoroscopeInputActivity.HIN_COUNTRY_TAG);
                placeIndex = extras.getInt(HoroscopeInputActivity.HIN_PLACE_INDEX_TAG);
                if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: Selected "
                        + date + "-" + MainActivity.months[month]
                        + "-" + year + " " + hour + ":" + minute + "\nName: " + name + ", Place: "
                        + place + ", " + country + ", Latitude=" + latitude + ", Longitude=" + longitude
                        + ", Time Zone=" + mTimeZoneOffset);
                // The sign is written by hand and the magnitude taken with abs: -5.5 becomes
                // GMT-5.5 and 5.5 becomes GMT+5.5; 0 counts as non-negative and shows GMT+0.0.
                String timeZoneLabel;
                if(mTimeZoneOffset >= 0) {
                    timeZoneLabel = "GMT+" + StrictMath.abs(mTimeZoneOffset);
                } else timeZoneLabel = "GMT-" + StrictMath.abs(mTimeZoneOffset);
                String mInput = "Name: " + name
                        + "\nBirth place: " + place + ", " + country
                        + "\nTime Zone: " + timeZoneLabel
                        + "\nBirth date: " + date + "-" + MainActivity.months[month] + "-" + year
                        + "\nBirth time: " + hour + ":" + minute;
                // The summary is set first, then the chart time is built from hour and minute
                // only, e.g. 10:45 gives 10 + 45/60 = 10.75.
                mHoroscopeInputDetailsView.setText(mInput);
                // Start with local time
                //Calculate time of the day in hrs
                double calculationTime = (double)hour + ((double)minute)/60.0;
                //Perform the calculations and update the display
                CreateHoroscope(longitude, latitude, date, month, year, calculationTime, mTimeZoneOffset);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //*************************************************************************
    //To generate the horoscope data and display it on this layout
    public void CreateHoroscope(double mLongitude, double mLatitude, int calDate, int calMonth,
                                int calYear, double calTimeInHr, double mTimeZone){
        // Computes every position with a new AstroCalCore, then refreshes the chart view and the
        // text list; the month is always passed as calMonth+1 because callers hold zero-based
        // months. The list for the image holds ten values, sun, moon, Mars, Mercury, Jupiter,
        // Venus, Saturn, Rahu, Ketu and ascendant, while Uranus and Neptune appear only in the
        // text.
        ArrayList<Double> planetPositions = new ArrayList<>();

        AstroCalCore astroCalCore = new AstroCalCore();

        double sunPosition, moonPosition, marsPosition, mercuryPosition, jupiterPosition,
                venusPosition, saturnPosition;
        double rahuPosition, ketuPosition, ascendantPosition;
        double uranusPosition, neptunePosition;
        double midheavenPosition;

        //Calculate planet positions
        sunPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 0);
        // The last argument picks the body: 0 to 6 here, then 9 and 10 for Uranus and Neptune;
        // Rahu and Ketu come from their own methods.
        moonPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 1);
        marsPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 2);
        mercuryPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 3);
        jupiterPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 4);
        venusPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 5);
        saturnPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 6);
        rahuPosition = astroCalCore.calcRahuLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone);
        ketuPosition = astroCalCore.calcKetuLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone);
        uranusPosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 9);
        neptunePosition = astroCalCore.calcPlanetLongitude(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, 10);
        // Only these two calls use the place: the ascendant needs latitude and longitude, the
        // midheaven only longitude.
        ascendantPosition = astroCalCore.calculateAscendant(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, mLatitude, mLongitude);
        midheavenPosition = astroCalCore.calculateMidHeaven(calDate, calMonth+1, calYear, calTimeInHr,
                mTimeZone, mLongitude);
        // Each body's index in the list is fixed by the order of these adds, sun at 0 through
        // ascendant at 9, and setData receives the list in that order.
        planetPositions.add(sunPosition);
        planetPositions.add(moonPosition);
        planetPositions.add(marsPosition);
        planetPositions.add(mercuryPosition);
        planetPositions.add(jupiterPosition);
        planetPositions.add(venusPosition);
        planetPositions.add(saturnPosition);
        planetPositions.add(rahuPosition);
        planetPositions.add(ketuPosition);
        planetPositions.add(ascendantPosition);

        //Update the horoscope image
        mHoroscopeImageView.setData(planetPositions);
        // invalidate schedules a redraw so the view draws the new data on its next pass.
        mHoroscopeImageView.invalidate();

        //Update properties in the text view
        String mHoroscopeProperties = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("ravi: " +
                convertLongitudeToRasiNakshatra(sunPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("caMdra: "+
                        convertLongitudeToRasiNakshatra(moonPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("maMgala: " +
                        convertLongitudeToRasiNakshatra(marsPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("budha: " +
                        convertLongitudeToRasiNakshatra(mercuryPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("bRhaspati: " +
                        convertLongitudeToRasiNakshatra(jupiterPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("Sukra: " +
                        convertLongitudeToRasiNakshatra(venusPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("Sani: " +
                        convertLongitudeToRasiNakshatra(saturnPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("rAhu: " +
                        convertLongitudeToRasiNakshatra(rahuPosition)))+ "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("ketu: " +
                        convertLongitudeToRasiNakshatra(ketuPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("yurAnas: " +
                        convertLongitudeToRasiNakshatra(uranusPosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("nepcun: " +
                        convertLongitudeToRasiNakshatra(neptunePosition))) + "\n" +
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("lagna: " +
                        convertLongitudeToRasiNakshatra(ascendantPosition)));
        // Each line is a transliterated label plus its rashi text, passed through
        // convertToUnicodeHindi and Html.fromHtml; joining the results with + turns each into a
        // plain string, so the view gets unstyled text in the order sun to ascendant.
        mHoroscopeTextView.setText(mHoroscopeProperties);
        // The Hindi font is applied on every call; changeTheme changes only colours, never this
        // typeface.
        mHoroscopeTextView.setTypeface(fontHindi, Typeface.NORMAL);
    }

    //*********************************************************************************************
    //To calculate horoscope planet positions
    //Return the raasi and the nakshatra in which the planet is present. This is based on the longitude
    // and does not depend on the planet.
    String convertLongitudeToRasiNakshatra(double longitude){
        //Calculate the raasi
        // The rashi index is longitude / 30 and the nakshatra index is longitude * 27 / 360, both
        // truncated, so longitude is expected in [0, 360). A value of 360 would give index 12 and
        // 27. Example: 75.5 gives rashi index 2, 15.5 degrees into it, and nakshatra 75.5 * 27 /
        // 360 = 5.66, index 5.
        String raasi = CalendarDBGenerator.rashi_names[(int)(longitude/AstroPredictCore.RASHI_DURATION)];
        double deg = longitude - (int)(longitude/AstroPredictCore.RASHI_DURATION)*AstroPredictCore.RASHI_DURATION;
        //Calculate the nakshatra
        int nakshatra_index = (int)(longitude*27.0/360.0);
        String nakshatra = CalendarDBGenerator.nakshatra_names[nakshatra_index];
        // Formats whole degrees, a caret, whole minutes and an apostrophe, then the nakshatra in
        // brackets: 15.5 degrees gives 15^30', since (15.5 - 15) * 60 = 30. Minutes are truncated,
        // so 15.999 gives 15^59'.
        return (raasi + " " + (int)(deg) + '^'+ (int) ((deg - (int)deg)*60) + '\'' + " (" + nakshatra + ")");
    }

    //*********************************************************************************************
    //Creates a menu with options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater =getMenuInflater();
        // Items come from the activity_horoscope menu resource; onOptionsItemSelected handles
        // their ids.
        inflater.inflate(R.menu.activity_horoscope, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //*********************************************************************************************
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch  (item.getItemId()) {
            case R.id.change_inputs_menu:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Enter inputs menu pressed");
                // The current inputs go out as extras so the input screen can start from them; its
                // OK reply arrives in onActivityResult under HIN_ACTIVITY_CREATE, the same path as
                // at start-up.
                intent = new Intent(this, HoroscopeInputActivity.class);
                //Put the custom inputs as input to the activity
                intent.putExtra(HoroscopeInputActivity.HIN_YEAR_TAG, year);
                intent.putExtra(HoroscopeInputActivity.HIN_MONTH_TAG, month);
                intent.putExtra(HoroscopeInputActivity.HIN_DATE_TAG, date);
                intent.putExtra(HoroscopeInputActivity.HIN_HOUR_TAG, hour);
                intent.putExtra(HoroscopeInputActivity.HIN_MINUTE_TAG, minute);
                intent.putExtra(HoroscopeInputActivity.HIN_LONGITUDE_TAG, longitude);
                intent.putExtra(HoroscopeInputActivity.HIN_LATITUDE_TAG, latitude);
                intent.putExtra(HoroscopeInputActivity.HIN_TIMEZONE_TAG, mTimeZoneOffset);
                intent.putExtra(HoroscopeInputActivity.HIN_NAME_TAG, name);
                intent.putExtra(HoroscopeInputActivity.HIN_PLACE_TAG, place);
                intent.putExtra(HoroscopeInputActivity.HIN_COUNTRY_TAG, country);
                intent.putExtra(HoroscopeInputActivity.HIN_PLACE_INDEX_TAG, placeIndex);
                startActivityForResult(intent, HIN_ACTIVITY_CREATE);
                return true;

            case R.id.open_menu:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Open menu pressed");
                // Shows a picker of saved files; choosing one reloads the inputs and redraws the
                // chart.
                openFile();
                return true;

            case R.id.share_as_image:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Share as image menu pressed");
                // Writes the screen content to a JPEG first and shares it only if that write
                // succeeded.
                shareImage();
                return true;

            case R.id.share_as_text:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Share as text menu pressed");
                shareText();
                return true;

            case R.id.save_menu:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Save menu pressed");
                // Asks for a name; the file is written only after the dialog closes.
                saveFile();
                return true;

            case R.id.delete_menu:
                if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "HoroscopeActivity: Delete menu pressed");
                // A file tapped in this picker is removed at once, with no further confirmation.
                deleteFile();
                return true;

            case R.id.exit_menu:
                finish();
                return true;

            //Theme options
            case R.id.default_theme :
                // Each theme item stores its index, 0 to 15, in the static MainActivity.theme
                // before changeTheme recolours the views and saves that index.
                MainActivity.theme = 0; changeTheme(MainActivity.theme);return true;
            case R.id.red_theme :
                MainActivity.theme = 1; changeTheme(MainActivity.theme);return true;
            case R.id.blue_theme :
                MainActivity.theme = 2; changeTheme(MainActivity.theme);return true;
            case R.id.yellow_theme :
                MainActivity.theme = 3; changeTheme(MainActivity.theme);return true;
            case R.id.white_theme :
                MainActivity.theme = 4; changeTheme(MainActivity.theme);return true;
            case R.id.green_theme :
                MainActivity.theme = 5; changeTheme(MainActivity.theme);return true;
            case R.id.pinkpurple_theme :
                MainActivity.theme = 6; changeTheme(MainActivity.theme);return true;
            case R.id.orange_theme :
                MainActivity.theme = 7; changeTheme(MainActivity.theme);return true;
            case R.id.night_theme :
                MainActivity.theme = 8; changeTheme(MainActivity.theme);return true;
            case R.id.basil_theme :
                MainActivity.theme = 9; changeTheme(MainActivity.theme);return true;
            case R.id.shrine_theme :
                MainActivity.theme = 10; changeTheme(MainActivity.theme);return true;
            case R.id.teal_theme :
                MainActivity.theme = 11; changeTheme(MainActivity.theme);return true;
            case R.id.ruby_theme :
                MainActivity.theme = 12; changeTheme(MainActivity.theme);return true;
            case R.id.crane_theme :
                MainActivity.theme = 13; changeTheme(MainActivity.theme);return true;
            case R.id.blueyellow_theme :
                MainActivity.theme = 14; changeTheme(MainActivity.theme);return true;
            case R.id.redwhite_theme :
                MainActivity.theme = 15; changeTheme(MainActivity.theme);return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    // Has the heart of the theme change
    public void changeTheme(int selectedTheme) {
        // Recolours the same views as onCreate using selectedTheme, which has to be a valid index
        // into the MainActivity theme arrays, then stores it in preferences so the choice
        // persists.
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: changeTheme for theme "
                + selectedTheme + " has been called");

        mHoroscopeLayout.setBackgroundResource(MainActivity.theme_backgrounds[selectedTheme]);
        mHoroscopeInputDetailsView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        mHoroscopeInputDetailsView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[selectedTheme]));
        mHoroscopeHeaderView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        mHoroscopeHeaderView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[selectedTheme]));
        mHoroscopeTextView.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        mOdiaJatakaLinkBtn.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[selectedTheme]));
        mHoroscopeTextView.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_backgrounds[selectedTheme]));
        horizontalBarView1.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        horizontalBarView2.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        horizontalBarView3.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        horizontalBarView4.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[selectedTheme]));
        int top_curve_bg = getResources().getIdentifier(MainActivity.themes[selectedTheme][0], "drawable", getPackageName());
        horizontalBarView5.setBackgroundResource(top_curve_bg);

        // The chart view is asked to redraw so its drawing can follow the new theme.
        mHoroscopeImageView.invalidate();
        // Save the result in the preferences
        editor.putInt(MainActivity.SHARED_PREF_KEY_THEME, selectedTheme);
        // commit writes the preference synchronously on the calling thread.
        editor.commit();
    }


    //*********************************************************************************************
    // Share function
    void shareText() {
        // Shares the input summary and the planet list as plain text, separated by a dashed line,
        // through the system chooser.
        Intent intent = new Intent (android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String shareText = mHoroscopeInputDetailsView.getText().toString() + "\n------------------------\n";
        shareText = shareText + mHoroscopeTextView.getText().toString();
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // Started for a result tagged SHARE_ACTIVITY_CREATE, which onActivityResult ignores.
        startActivityForResult(Intent.createChooser(intent, "Share"), SHARE_ACTIVITY_CREATE);
    }

    // This saves the canvas separately in a file
    // It ensures that the canvas is captured properly in case the user has scrolled
    boolean saveCanvasToImage(String fName) {
        // Returns true when the JPEG was written; on any exception in the write block it shows an
        // error dialog and returns false.
        boolean status = true;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: saveCanvasToImage: Saving the canvas to image");
        ScrollView mScrollView = (ScrollView) findViewById(R.id.horoscope_scroll_view);

        // Sizes come from the scroll view's single child, the full content rather than the visible
        // window, so the bitmap covers the part scrolled out of view.
        int totalHeight = mScrollView.getChildAt(0).getHeight();
        int totalWidth = mScrollView.getChildAt(0).getWidth();

        // ARGB_8888 takes 4 bytes per pixel, so 1080 by 3000 pixels needs about 13 MB.
        Bitmap mBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas mBitmapCanvas = new Canvas(mBitmap);
        mScrollView.draw(mBitmapCanvas);

        try {
            File imgFile;
            String imgFileStr;
            // From API 24 the file goes into the images or external_images folder under
            // getFilesDir, both in private app storage, so it can be shared through FileProvider;
            // older versions write directly to the pictures folder or the files root.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                if(useInternalStorage) {
                    File fileDirectory = new File(this.getFilesDir(), "images");
                    // mkdir makes only this one level; its parent, returned by getFilesDir,
                    // already exists.
                    if (!fileDirectory.exists()) fileDirectory.mkdir();
                    imgFile = new File(fileDirectory, fName + ".jpg");
                } else {
                    File fileDirectory = new File(this.getFilesDir(), "external_images");
                    if (!fileDirectory.exists()) fileDirectory.mkdir();
                    imgFile = new File(fileDirectory, fName + ".jpg");
                }
                imgFileStr = imgFile.getAbsolutePath();
            } else {
                if(!useInternalStorage) {
                    imgFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fName + ".jpg");
                    imgFileStr = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + fName + ".jpg";
                } else {
                    imgFile = new File(this.getFilesDir(), fName + ".jpg");
                    imgFileStr = this.getFilesDir().toString() + "/" + fName + ".jpg";
                }
            }
            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: saveCanvasToImage: Stored file location: "+imgFileStr);
            FileOutputStream fout;

            // Opening the stream replaces any earlier file with this name, so each share
            // overwrites the previous image.
            fout = new FileOutputStream(imgFile);

            // JPEG at quality 100, the highest setting.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "HoroscopeActivity: Error writing " + fName, e);
            status = false;
            //Show the dialog to declare absence of external memory subsystem
            AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
            alert_box.setTitle("External Storage Error");
            String msg_string = useInternalStorage?"Failed to write to internal storage":"Failed to write to external storage";
            alert_box.setMessage(msg_string)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            // The dialog is shown and the method returns false immediately; the caller does not
            // wait for Ok.
            AlertDialog alert = alert_box.create();
            alert.show();
        }
        return status;
    }

    //Share the image
    void shareImage() {
        //Store the image
        if(!saveCanvasToImage("shared_image")) {
            // If writing failed, the error dialog from saveCanvasToImage is already showing and
            // nothing is shared.
            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: Can't convert canvas to image: shared_image");
            return;
        }
        Intent intent = new Intent (android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        Uri shareFileUri = null;
        //Find the storage location
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // These paths must be the same ones saveCanvasToImage just wrote for the name
            // shared_image, so a change to one method has to be made in the other.
            File imgFile;
            if(useInternalStorage) {
                File fileDirectory = new File(this.getFilesDir(), "images");
                imgFile = new File(fileDirectory, "shared_image.jpg");
            } else {
                File fileDirectory = new File(this.getFilesDir(), "external_images");
                imgFile = new File(fileDirectory, "shared_image.jpg");
            }
            // getUriForFile maps the file to a content URI under fileProviderAuthority; it throws
            // IllegalArgumentException if the folder is not among the provider's configured paths.
            shareFileUri = FileProvider.getUriForFile(this, fileProviderAuthority, imgFile);
        } else {
            if(useInternalStorage) {
                // Below API 24 a plain file URI is shared instead of a content URI.
                shareFileUri = Uri.fromFile(new File(this.getFilesDir(), "shared_image.jpg"));
            } else {
                shareFileUri = Uri.fromFile(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shared_image.jpg"));
            }
        }
        intent.putExtra(android.content.Intent.EXTRA_STREAM, shareFileUri);
        startActivityForResult(Intent.createChooser(intent, "Share"), SHARE_ACTIVITY_CREATE);
    }

    //*********************************************************************************************
    // Lists the saved files and lets the user pick one to delete
    void deleteFile() {
        // Starts at the storage root each time, so a folder entered in an earlier picker is not
        // kept.
        if(!useInternalStorage) {
            mParentDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        } else mParentDir = this.getFilesDir().toString();
        loadFileList(mParentDir, ".bga");
        // Called directly rather than through showDialog, so a fresh dialog is built and shown
        // each time.
        onCreateDialog(DIALOG_DELETE_FILE);
    }

    //*********************************************************************************************
    // Lists the saved files and lets the user pick one to open
    void openFile() {
        // Same setup as deleteFile, ending in the load picker instead of the delete picker.
        if(!useInternalStorage) {
            mParentDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        } else mParentDir = this.getFilesDir().toString();
        loadFileList(mParentDir, ".bga");
        onCreateDialog(DIALOG_LOAD_FILE);
    }

    // Asks for a file name and saves the current inputs under it
    void saveFile() {
        //Open a custom dialogue to get the name of the file
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.RegularDialog);
        // Builds the name dialog from the save_dialog layout, whose fileName box holds the name
        // without its extension.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Set layout of the elements
        View layout = inflater.inflate(R.layout.save_dialog, null);
        alert.setView(layout);
        //Get access to specific elements.
        final EditText userInput = (EditText) layout.findViewById(R.id.fileName);
        //Load the previous file name in the edit box
        if (mChosenFile == null) {
            // With no file picked or saved yet, the box starts with noname.
            userInput.setText("noname");
        } else {
            // Drops the four-character .bga extension, e.g. ravi.bga gives ravi; a name last
            // tapped in the delete picker also lands here.
            userInput.setText(mChosenFile.substring(0, mChosenFile.length() - 4));
        }

        //Now we can mentioned specific action on the button press
        alert.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OK only records the name; the write is left to the dismiss listener.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        filePath = userInput.getText().toString();
                        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: saveFile: File selected: " + filePath);
                        // The extension is added back so the next save prefills the same name.
                        mChosenFile = filePath + ".bga";
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clearing filePath is what stops the dismiss listener from saving;
                        // without it a name from an earlier save would be written again.
                        filePath = null;
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alert.create();

        // The dismiss listener runs after either button closes the dialog, so it checks filePath
        // to tell OK from Cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//This gets called after the file path has been obtained and the dialog asking for the filepath has been dismissed
            @Override
            public void onDismiss(DialogInterface dialog) {
                //Write to the file, unless the dialog was cancelled
                if (filePath != null) saveAsBGAFile(filePath);
            }
        });
        dialog.show();
    }

    //**************************************************************************************************
    // Saves the inputs to a .bga file, asking before overwriting an existing one
    boolean saveAsBGAFile(String fName) {
        // The returned value only covers the steps done here; when the file exists, the write runs
        // later in the overwrite dialog's OK callback, after this method has already returned
        // true.
        boolean result = true;
        try {
            File file;
            //Create the file
            if(!useInternalStorage) {
                // Saved files go to the external pictures folder or the internal files root, the
                // same folders openFile and deleteFile list.
                file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fName + ".bga");
            } else {
                file = new File(this.getFilesDir(), fName + ".bga");
            }
            // An existing name triggers a confirmation; Cancel leaves the old file untouched.
            if (file.exists()) {//Write output as a BGAFILE file on the output stream
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.RegularDialog);
                alert.setMessage(R.string.file_overwrite_msg)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Overwrite
                                writeToBGAFile(file);
                                if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: saveAsBGAFile: Overwrote the existing file");
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            } else {
                //If the path doesn't exist then create a new file
                writeToBGAFile(file);
                if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: saveAsBGAFile: Created new file");
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Log.e(MainActivity.LOGTAG, "HoroscopeActivity: saveAsBGAFile: Error writing " + fName, e);
        }
        return result;
    }

    /**
     * Writes all twelve inputs as one line, fields joined by the separator in the index order
     * noted below, which the loader in onCreateDialog reads back by position. Example:
     * 1990_4_15_10_30_85.8_20.3_5.5_Ravi_Puri_India_12, where month 4 is the fifth month because
     * months are zero-based. A null name, place or country is written as the text null. Returns
     * false and shows a toast on any exception.
     */
    boolean writeToBGAFile(File file) {
        boolean result = true;
        try {
            // FileOutputStream truncates an existing file, so an overwrite replaces the whole
            // content.
            FileOutputStream fOut = new FileOutputStream(file);
            String outString;//common separator for the elements to be input to the file
            outString = Integer.toString(year) + itemSeparatorInSavedFiles+ //0
                    Integer.toString(month) + itemSeparatorInSavedFiles + //1
                    Integer.toString(date) + itemSeparatorInSavedFiles +  //2
                    Integer.toString(hour) + itemSeparatorInSavedFiles +   //3
                    Integer.toString(minute) + itemSeparatorInSavedFiles + //4
                    Double.toString(longitude) + itemSeparatorInSavedFiles +//5
                    Double.toString(latitude) + itemSeparatorInSavedFiles +//6
                    Double.toString(mTimeZoneOffset) +itemSeparatorInSavedFiles +//7
                    name + itemSeparatorInSavedFiles +//8
                    place + itemSeparatorInSavedFiles +//9
                    country + itemSeparatorInSavedFiles +//10
                    placeIndex;//11

            // The writer uses the platform default charset, as does the FileReader that reads the
            // file back.
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            // Write the string to the file
            myOutWriter.append(outString);
            // Closing the writer flushes it and closes fOut as well.
            myOutWriter.close();
            fOut.flush();
            fOut.close();
            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: writeToBGAFile: Saved string in the file: \n" + outString);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Log.e(MainActivity.LOGTAG, "HoroscopeActivity: writeToBGAFile: Error writing output file");
            Toast.makeText(this, "Failed to save file", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    // Fills mFileList with the directories and the files of the given type in pDir
    private void loadFileList(String pDir, final String fType) {
        // mPath is kept so the picker click handlers test tapped names against the same folder.
        mPath = new File(pDir);
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: loadFileList: Parent directory: " + pDir);
        if (mPath.exists()) {

            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Matching uses contains, not a suffix test, so a name such as chart.bga.old
                    // is listed too; every subfolder is listed so the user can browse into it.
                    return filename.contains(fType) || sel.isDirectory();
                }
            };

            // File.list returns null on an I/O error; onCreateDialog treats a null list as not
            // loaded and returns an unshown dialog.
            mFileList = mPath.list(filter);

        } else {
            // A missing folder gives an empty list, which the pickers turn into the failure
            // dialog.
            mFileList = new String[0];
            Log.e(MainActivity.LOGTAG, "HoroscopeActivity: loadFileList: Parent directory path doesn't exist");
        }
    }

    // Builds and shows the open, delete and load-failed dialogs
    @Override
    protected Dialog onCreateDialog(final int id) {
        //Create a simple dialogue with the options to choose from
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RegularDialog);
        // Builds the dialog for id and, except in the null-list case, shows it with builder.show()
        // at the end and returns it. The picker click handlers call this method again to show the
        // next folder level or an error, so one user action can create several dialogs.
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: onCreateDialog called");
        switch (id) {
            case DIALOG_LOAD_FILE:
                builder.setTitle("Choose your file");
                // A null list means no listing was made; an empty dialog is returned without being
                // shown, and the folder is reset to the storage root.
                if(mFileList == null) {
                    Log.e(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Showing file picker before loading the file list");
                    AlertDialog emptyDialog = builder.create();
                    if(!useInternalStorage) {
                        mParentDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    } else mParentDir = this.getFilesDir().toString();
                    return emptyDialog;
                }
                // With no entries the failure dialog is built and shown instead, and that dialog
                // is returned.
                if (mFileList.length == 0) {//There are no files in the file list
                    Log.e(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: File list is empty");
                    return onCreateDialog(DIALOG_LOAD_FAILED);
                }
                builder.setItems(mFileList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {                                //Chose the file from the list of files available in the folder
                        mChosenFile = mFileList[which];
                        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Chosen File: " + mChosenFile);
                        File sel = new File(mPath, mChosenFile);
                        if (sel.isDirectory()) {//Check if the file selected is a directory. If yes, then use it to load a new file list
                            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Directory selected");
                            // Entering a folder appends its name to mParentDir, reloads the list
                            // there and opens a new picker for it.
                            mParentDir += "/" + mChosenFile;
                            loadFileList(mParentDir, ".bga");
                            onCreateDialog(DIALOG_LOAD_FILE);
                        } else {//One has chosen the file
                            // The file is opened from mParentDir, which names the same folder as
                            // mPath after the last loadFileList.
                            File f = new File(mParentDir, mChosenFile);
                            StringBuilder text = new StringBuilder();
                            try {
                                //now read the information in the text file line to line
                                String line="";
                                // Lines are joined with no separator, so a file written as one
                                // line reads back unchanged; try-with-resources closes the reader
                                // even when reading fails.
                                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                    }
                                }

                                if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: File content string: "
                                        + text.toString());

                                //Parse the text to get the parameters required for the save
                                String[] lines = text.toString().split(itemSeparatorInSavedFiles);
                                //now confirm that all the fields are present in the strings
                                if (lines.length < NUM_MIN_INPUTS) {
                                    if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: File is corrupted");
                                    //error message. This file cannot be selected
                                    onCreateDialog(DIALOG_LOAD_FAILED);
                                    // Returning here keeps every current input and the chart as
                                    // they were.
                                    return;
                                }

                                // The place index is read first: when a text field held the
                                // separator, the field here is not a number and the load fails
                                // before any field of the current chart is changed.
                                if(lines.length >= 12) placeIndex = Integer.valueOf(lines[11]);
                                //Initialize several parameters from this file
                                year = Integer.valueOf(lines[0]);
                                month = Integer.valueOf(lines[1]);
                                date = Integer.valueOf(lines[2]);
                                hour = Integer.valueOf(lines[3]);
                                minute = Integer.valueOf(lines[4]);
                                longitude = Double.valueOf(lines[5]);
                                latitude = Double.valueOf(lines[6]);
                                mTimeZoneOffset = Double.valueOf(lines[7]);
                                name = lines[8];
                                // Fields 9 to 11 are optional; a shorter file leaves place,
                                // country and placeIndex as they were for the previous chart.
                                if(lines.length >= 10) place = lines[9];
                                if(lines.length >= 11) country = lines[10];

                                if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: From the file opened:\n "
                                        + date + "-" + MainActivity.months[month] + "-" + year
                                        + " " + hour + ":" + minute
                                        + "\nName: " + name + "\n Place: " + place + ", " + country
                                        + ", Latitude=" + latitude + ", Longitude=" + longitude + ", Time Zone=" + mTimeZoneOffset);

                                String mInput;
                                // Unlike onActivityResult, this summary shows the zone as a bare
                                // number, e.g. 5.5, not GMT+5.5.
                                mInput = "Name: " + name
                                        + "\nBirth place: " + place + ", " + country
                                        + "\nTime Zone: " + mTimeZoneOffset
                                        + "\nBirth date: " + date + "-" + MainActivity.months[month] + "-" + year
                                        + "\nBirth time: " + hour + ":" + minute;

                                mHoroscopeInputDetailsView.setText(mInput);
                                // Same chart time as onActivityResult, hour plus minute/60, e.g.
                                // 6:20 gives 6.333.
                                double calculationTime = (double)hour + ((double)minute)/60.0;

                                CreateHoroscope(longitude, latitude, date, month, year, calculationTime, mTimeZoneOffset);
                            }
                            catch (IOException | NumberFormatException e) {
                                // A read error or a numeric field that does not parse ends in the
                                // failure dialog instead of a redraw.
                                onCreateDialog(DIALOG_LOAD_FAILED);
                            }
                        }
                    }
                });
                break;

            case DIALOG_LOAD_FAILED:
                // The failure dialog also resets the folder to the storage root, ending any
                // browsing into subfolders.
                if(!useInternalStorage) {
                    mParentDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                } else mParentDir = this.getFilesDir().toString();
                // This one message serves empty folders, load failures and delete failures alike.
                builder.setMessage("Failed to open file ")
                        .setCancelable(false)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });

                break;

            case DIALOG_DELETE_FILE:
                builder.setTitle("Choose your file to delete");
                // Same null and empty handling as the load picker above.
                if(mFileList == null) {
                    Log.e(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Showing file picker before loading the file list");
                    AlertDialog emptyDialog = builder.create();
                    if(!useInternalStorage) {
                        mParentDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    } else mParentDir = this.getFilesDir().toString();
                    return emptyDialog;
                }

                if (mFileList.length == 0) {
                    Log.e(MainActivity.LOGTAG, "Filelist is empty");
                    return onCreateDialog(DIALOG_LOAD_FAILED);
                }

                builder.setItems(mFileList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {                                //Chose the file from the list of files available in the folder
                        mChosenFile = mFileList[which];
                        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Chosen File: " + mChosenFile);
                        File sel = new File(mPath, mChosenFile);

                        if (sel.isDirectory()) {//Check if the file selected is a directory. If yes, then use it to load a new file list
                            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Directory selected");

                            // Navigate inside the sub directory
                            mParentDir += "/" + mChosenFile;
                            loadFileList(mParentDir, ".bga");
                            onCreateDialog(DIALOG_DELETE_FILE);
                        } else {//One has chosen the file
                            // The tapped file is deleted immediately; a successful delete shows no
                            // further dialog.
                            File fileToDel = new File(mParentDir, mChosenFile);
                            boolean result;
                            // File.delete returns false rather than throwing when the file cannot
                            // be removed.
                            result = fileToDel.delete();
                            //If failed show an alert dialog
                            if (!result) {
                                if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "HoroscopeActivity: onCreateDialog: Unable to delete "
                                        + mChosenFile);
                                onCreateDialog(DIALOG_LOAD_FAILED);
                            }
                        }
                    }
                });
                break;
        }
        // show creates and displays the dialog in one step and returns it.
        return builder.show();
    }

}
