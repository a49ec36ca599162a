/*
 * Builds and serves the day cells of one Gregorian month grid, each cell a button whose tag
 * encodes its day, zero-based month and year. The constructor builds the list of DayView entries
 * once through prepareData. It pads the first week with the previous month's closing days and the
 * last week with the next month's opening days, and colors each current-month day from its
 * database row. Taps and long presses on any cell come back to this adapter. onClick or
 * displayDayDescription reads the day's row, computes sunrise and panchang details with
 * AstroCalCore and starts DayDescriptionActivity, while setReminder opens the system calendar's
 * event screen. Row lookups go through getOneRow and isYearDBPresent and reuse the shared
 * calendarCursor field.
 */
package com.cyrotro.hindicalendar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the adapter and as the click and long-click listener for every cell it creates, so
 * one instance handles events for the whole grid.
 */
public class CalendarCellAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    public double amritaDurationStd = 1.6; /* amrita duration in hours */

    /**
     * Scaled by nakshatraSpanInHours/24 in both calculateVarjyam and calculateAmritam, so a
     * 22-hour nakshatra gives 1.6*22/24, about 1.47 hours.
     */
    public double varjyamDurationStd = 1.6; /* duration is 1 hour 36 mins */
    /**
     * Column indexes into the rows that CalendarDB.getOneRow returns; every cursor read in this
     * adapter goes through these, so they must match that query's column order.
     */
    public static final int COL_DATE     = 0;
    public static final int COL_PAKSHA   = 1;
    public static final int COL_TITHI    = 2;
    public static final int COL_RASI     = 3;
    public static final int COL_NAKSHATRA= 4;
    public static final int COL_INFO     = 5;
    public static final int COL_IMAGE    = 6;
    public static final int COL_REMINDER_TEXT = 7;
    public static final int COL_SUNRISE  = 8;
    public static final int COL_SUNSET   = 9;
    public static final int COL_MOONRISE = 10;

    /**
     * Per-nakshatra offsets indexed directly by AstroCalCore's nakshatra number (27 entries).
     * calculateVarjyam treats them as hours into a 24-hour nakshatra and rescales them to the real
     * span.
     */
    public static double[] varjyamStartTime = { 20.0, 9.6, 12.0, 16.0, 5.6, 8.4, 12.0, 8.0, 12.8, 12.0, 8.0,
                7.20, 8.40, 8.0, 5.60, 5.60, 4.0, 5.60, 8.40, 9.6, 8.0, 4.0, 4.0, 7.20, 6.4, 9.60, 12.0 };

    /**
     * Same layout as varjyamStartTime and read the same way by calculateAmritam; both tables must
     * keep 27 entries because the nakshatra index is used without a bounds check.
     */
    public static double[] amritamStartTime = { 16.8, 19.2, 21.6, 20.8, 15.2, 14.0, 21.6, 17.6, 22.4, 21.6, 17.6,
            16.8, 18.0, 17.6, 15.2, 15.2, 13.6, 15.2, 17.6, 19.2, 17.6, 13.6, 13.6, 16.8, 16.0, 19.2, 21.6 };

    /**
     * The abhijit width is this value times dayDuration/12, so a 12-hour day gives a 0.8-hour
     * (48-minute) window centred on midday.
     */
    double abhijitDurationStd = 0.8;

    /**
     * Seven names indexed by the values stored in dayChoghadiyas and nightChoghadiyas, so every
     * table entry must stay within 0 to 6.
     */
    public String[] choghadiyaNames = { "amRta", "cara", "lABa", "SuBa", "udvega", "kAla", "roga" };

    /**
     * One row per weekday, with 0 = Sunday as in weekdays, and eight slots per row for the eight
     * equal parts of daylight; in each row the first and last slots hold the same index.
     */
    public int[][] dayChoghadiyas = {
            {4, 1, 2, 0, 5, 3, 6, 4},
            {0, 5, 3, 6, 4, 1, 2, 0},
            {6, 4, 1, 2, 0, 5, 3, 6},
            {2, 0, 5, 3, 6, 4, 1, 2},
            {3, 6, 4, 1, 2, 0, 5, 3},
            {1, 2, 0, 5, 3, 6, 4, 1},
            {5, 3, 6, 4, 1, 2, 0, 5} };

    /**
     * Night counterpart with the same indexing, used for the eight parts from sunset to the
     * following sunrise.
     */
    public int[][] nightChoghadiyas = {
            {3, 0, 1, 6, 5, 2, 4, 3},
            {1, 6, 5, 2, 4, 3, 0, 1},
            {5, 2, 4, 3, 0, 1, 6, 5},
            {4, 3, 0, 1, 6, 5, 2, 4},
            {0, 1, 6, 5, 2, 4, 3, 0},
            {6, 5, 2, 4, 3, 0, 1, 6},
            {2, 4, 3, 0, 1, 6, 5, 2} };

    /**
     * File-name prefix of the per-year databases; isYearDBPresent builds hindi_calendar_<year>.db
     * from it and relies on its length to find the year digits.
     */
    private static final String CALENDAR_DB_NAME = "hindi_calendar_";



    /**
     * month is 1-based (1 to 12), because months[month-1] and prepareData's mm-1 both index with
     * it.
     */
    public CalendarCellAdapter(Context context, int textViewResourceId,
                             int month, int year, CalendarDB db) {
        super();
        this._context = context;
        this.list = new ArrayList<DayView>();
        this.month = month;
        this.year = year;

        // Returning here leaves list empty and calendarDB and fontHindi unset, so getCount reports
        // zero and the grid shows no cells.
        if (db == null) {
            if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "Calendar database is null, exiting...");
            return;
        }
        else
            calendarDB = db;

        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "Initialized GridCellAdapter for Month: " + month + " Year: " + year);

        // Only today's day of month is stored; getCurrentMonth and getCurrentYear read the clock
        // again at each call, and prepareData combines all three to pick the highlighted cell.
        Calendar today = Calendar.getInstance();
        setCurrentDayOfMonth(today.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(today.get(Calendar.DAY_OF_WEEK));
        // getRawOffset excludes daylight saving, so mTimeZoneOffset ends up as the standard offset
        // in hours (for example, 19800000 ms divides to 5.5). Every AstroCalCore call in this
        // adapter receives it.
        mTimeZoneOffset = today.getTimeZone().getRawOffset();
        mTimeZoneOffset /= 3600000.0;
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "New Calendar:= " + today.getTime().toString());
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CurrentDayOfWeek :" + getCurrentWeekDay());
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CurrentDayOfMonth :" + getCurrentDayOfMonth());

        // getView applies this typeface to every cell, bold and normal alike, so every cell
        // depends on this asset.
        fontHindi = Typeface.createFromAsset(this._context.getAssets(), "fonts/CDACSRNT.TTF");

        // The row count is looked up by the English month name, the same key getOneRow uses.
        noOfEntries = calendarDB.getNoOfEntries(months[month-1]);
        // Must come after the null check and the calendarDB assignment, because prepareData
        // queries calendarDB once for every day of the month.
        prepareData(month, year);
    }

    /**
     * Field initializers run before the constructor body, so this 0.0 is replaced when the
     * constructor reaches its raw-offset step, even though the declaration sits below it.
     */
    private double mTimeZoneOffset=0.0;
    /**
     * i is a 0-based month index; a value of 12 or more throws ArrayIndexOutOfBoundsException.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    /**
     * i is 0 for Sunday, which matches Calendar.DAY_OF_WEEK minus one as used throughout this
     * adapter.
     */
    private String getWeekDayAsString(int i) {
        return weekdays[i];
    }

    /**
     * Returns the common-year length; prepareData raises February's 28 to 29 in leap years, not
     * this method.
     */
    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    /**
     * Fills list with whole weeks. It adds gray leading days from the previous month, then one
     * entry per day of the month colored from today's date and the day's information column, then
     * gray days from the next month. Each DayView carries a 0-based month, matching the tag that
     * getView writes and onClick parses.
     */
    private void prepareData(int mm, int yy) {
        int trailingSpaces = 0;

        int currentMonth = 0;

        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;

        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "==> printMonth: mm: " + mm + " " + "yy: " + yy);

        // From here on month values are 0-based, as GregorianCalendar and the months array expect.
        currentMonth = mm-1;
        String currentMonthName = getMonthAsString(currentMonth);
        daysInMonth = getNumberOfDaysOfMonth(currentMonth);
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "Current Month:  " + currentMonthName + " having " + daysInMonth + " days.");

        // Gregorian Calendar : Month value is 1 less
        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "Gregorian Calendar:= " + cal.getTime().toString());

        // Determine the previous and the next month around the current one
        if(currentMonth == 11){
            // December: the next month is January of the following year, while the previous month
            // stays in the same year.
            prevMonth = currentMonth - 1;
            prevYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 0;
            nextYear = yy + 1;
            if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: "+nextMonth+" NextYear: " + nextYear);
        }else if (currentMonth == 0){
            // January: the previous month is December of the year before, so its padding cells
            // carry yy-1 and a click on one looks up that year's database.
            prevMonth = 11;
            prevYear = yy -1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth =1;
            if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "**--> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: "+nextMonth+" NextYear: " + nextYear );
        }else {
            // For months February to November, both neighbours stay within yy.
            prevMonth = currentMonth - 1;
            nextMonth = currentMonth + 1;
            nextYear = yy;
            prevYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "***---> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: "+nextMonth+" NextYear: " + nextYear);
        }


        // Week Day at the Start of the month
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) -1;
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));

        // DAY_OF_WEEK minus one gives 0 for Sunday, and that is also the count of leading cells: a
        // month starting on a Wednesday gets 3.
        trailingSpaces = currentWeekDay;
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "No. Trailing space to Add: " + trailingSpaces);
        if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "No. of Days in Previous Month: " + daysInPrevMonth);

        // Check Leap Year. If a leap year increase Feb days count
        if (cal.isLeapYear(cal.get(Calendar.YEAR)) && currentMonth == 1) {
            // February in a leap year gets 29 entries.
            ++daysInMonth;
        }
        if (cal.isLeapYear(cal.get(Calendar.YEAR)) && prevMonth == 1) {
            // prevMonth is February only when the shown month is March, so checking the leap year
            // on yy is also correct for the previous month.
            ++daysInPrevMonth;
        }

        // Add the trailing days of the previous month
        for (int i = 0; i < trailingSpaces; i++) {
            if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "PREV MONTH:= " + prevMonth  + " => " + getMonthAsString(prevMonth) + " " + String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) );
            DayView d = new DayView();
            // Leading numbers run up to the previous month's last day: with 31 days and 3 leading
            // cells, 31 - 3 + 1 + i gives 29, 30 and 31.
            d.day = (daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i;
            d.month = prevMonth;
            d.year = prevYear;
            // Opaque gray marks days outside the shown month; these cells stay non-bold.
            d.color = 0xFF888888;
            d.isBold = false;
            list.add(d);
        }

        // Adding latest month calendar data
        for (int i = 1; i <= daysInMonth; i++) {

            DayView d = new DayView();
            d.day = i;
            d.month = currentMonth;
            d.year = yy;
            d.isBold = false;
            // One query runs per day, and the cursor is read and closed before the next iteration
            // reassigns the shared field.
            calendarCursor = calendarDB.getOneRow(months[currentMonth],i);
            if(MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "Year: " + yy + ", " +
                                                   "Month: " + months[currentMonth] + "(" + daysInMonth + " days):" +
                                                   "date: " + i + ": " +
                                                   "Retrieved Cursor with "
                    + calendarCursor.getColumnCount() + " columns and "
                    + calendarCursor.getCount() + " rows");
            // Assumes the row exists; only the information column is read here, and only to color
            // the day.
            calendarCursor.moveToFirst();

            String information = calendarCursor.getString(COL_INFO);
            calendarCursor.close();
            if(MainActivity.LOGGING) Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(currentMonth) + " " + yy);
            // Today is highlighted only when day, 0-based month and year all match the clock;
            // getCurrentMonth also returns a 0-based month, so the comparison lines up.
            if (i == getCurrentDayOfMonth() &&
                    currentMonth == getCurrentMonth() &&
                    yy == getCurrentYear() ) {
                    // The color comes from MainActivity's theme-indexed color resources; isBold
                    // makes getView switch to the bold typeface and size 16.
                    d.color = ContextCompat.getColor(_context, MainActivity.theme_today_font_color[MainActivity.theme]);
                    d.isBold = true;
                    list.add(d);
            }else {
                // Non-blank information text marks a special day; null or whitespace-only text
                // falls back to the normal color.
                if (information != null) {
                        if (!information.trim().isEmpty())
                            d.color = ContextCompat.getColor(_context, MainActivity.theme_special_day_font_color[MainActivity.theme]);
                        else
                            d.color = ContextCompat.getColor(_context, MainActivity.theme_normal_day_font_color[MainActivity.theme]);
                } else {
                    d.color = ContextCompat.getColor(_context, MainActivity.theme_normal_day_font_color[MainActivity.theme]);
                }
                    list.add(d);
            }
        }

        // Fill the last week with days of the next month
        for (int i = 0; i < (list.size()%7); i++) {
            // The bound list.size()%7 is read again after each add, so the loop keeps adding until
            // list reaches a multiple of 7. From 33 entries, 33%7=5 adds one (34%7=6), then a
            // second (35%7=0), and stops at 35. With a remainder of zero nothing is added.
            if(MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "NEXT MONTH:= " + getMonthAsString(nextMonth) );

            DayView d = new DayView();
            // Trailing cells count up from 1 in the next month, and nextYear carries the December
            // to January rollover.
            d.day = i+1;
            d.month = nextMonth;
            d.year = nextYear;
            d.color = 0xFF888888;
            d.isBold = false;
            list.add(d);
        }
    }

    /**
     * Filled only by prepareData during construction; getCount, getItem and getView read it as a
     * fixed grid.
     */
    private final List<DayView> list;
    /**
     * Indexed with 0 = Sunday, the same index used for the rows of the choghadiya tables.
     */
    private final String[] weekdays = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    /**
     * Month names also serve as CalendarDB lookup keys in getNoOfEntries and getOneRow, indexed by
     * 0-based month.
     */
    private final String[] months =
            {
                    "January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
                    "November", "December"
            };
    private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private int daysInMonth;
    private int daysInPrevMonth;
    private Typeface fontHindi ;

    /**
     * month holds the constructor's 1-based value; getOneRow compares year to choose between
     * calendarDB and another year's database.
     */
    private final int month, year;
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Database of the shown year, assigned only when the constructor receives a non-null db.
     */
    private CalendarDB calendarDB;
    /**
     * Shared by every row lookup in this adapter; each method assigns it from getOneRow and closes
     * it after reading the row.
     */
    private Cursor calendarCursor = null;
    private long noOfEntries;
    /**
     * Used for resources, assets, permission checks and starting activities; every intent started
     * through it carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
     * non-Activity context.
     */
    private final Context _context;

    /**
     * Offset added to the first displayed day of the previous month
     */
    private static final int DAY_OFFSET = 1;

    private int currentDayOfMonth;
    private int currentWeekDay;
    /**
     * Reassigned on every getView call, so it refers only to the most recently bound cell; the
     * click handlers use the view they receive instead.
     */
    private Button gridcell;
    /**
     * Twelve entries in the same order as months.
     */
    private final String[] monthHindi = { "janavarI", "pharavarI", "mArc", "aprela", "maI", "jUn", "julAI", "agasta", "sitambara", "akTUbara","navambara", "disambara"};

    @Override
    public Object getItem(int position) {
        // position counts across the full grid, padding cells included.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Get a View that displays a day of the month
     *
     * @param position
     *            the item at the position that should be shown
     * @param convertView
     * @param parent
     * @return the view object
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, inflating calendar_day_gridcell only when
        // convertView is null.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.calendar_day_gridcell, parent, false);
        }
        // Get a reference to the Day gridcell
        gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
        // Looks up the cell background by its drawable name in the theme table; getIdentifier
        // returns 0 when no drawable of that name exists in this package.
        int id = _context.getResources().getIdentifier(MainActivity.themes[MainActivity.theme][1], "drawable", _context.getPackageName());
        gridcell.setBackgroundResource(id);

        // Every cell routes both taps and long presses to this adapter's onClick and onLongClick.
        gridcell.setLongClickable(true);
        gridcell.setClickable(true);
        gridcell.setOnClickListener(this);
        gridcell.setOnLongClickListener(this);
        // The day number is passed through CalendarAdapter.convertToUnicodeHindi and rendered as
        // HTML.
        gridcell.setText(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(String.valueOf(list.get(position).day))));
        // The tag is day-month-year with a 0-based month, so 5 March 2024 becomes "5-2-2024".
        // onClick and onLongClick split it on '-' and depend on exactly these three fields.
        gridcell.setTag(String.valueOf(list.get(position).day) + "-"
                            + String.valueOf(list.get(position).month) + "-"
                            + String.valueOf(list.get(position).year));
        gridcell.setTextColor(list.get(position).color);
        // Bold marks today's cell, set in prepareData, and that cell also gets larger text: 16
        // against 14.
        if( list.get(position).isBold) {
            gridcell.setTypeface(fontHindi, Typeface.BOLD);
            gridcell.setTextSize(16);
        }
        else {
            gridcell.setTypeface(fontHindi, Typeface.NORMAL);
            gridcell.setTextSize(14);
        }


        return row;
    }
    /**
     * Handles a tap on any cell. It parses the tag and reads the day's row, which for padding
     * cells may come from another year's database. It then replaces the stored sunrise and sunset
     * with values computed for the saved location and starts DayDescriptionActivity. Nothing is
     * shown unless both the row and the year's database file are found.
     */
    @Override
    public void onClick(View view) {
        String date_month_year = (String) view.getTag();

        // parts[1] is the 0-based month: the AstroCalCore calls below get mon + 1, while the
        // months[] lookups and calculateChoghadiya get mon unchanged.
        String[] parts = date_month_year.split("-");
        int day = Integer.parseInt(parts[0]);
        int mon = Integer.parseInt(parts[1]);
        int year = Integer.parseInt(parts[2]);

        // getOneRow returns null only when another year's database fails to open; isYearDBPresent
        // additionally requires that year's file to be in the database directory.
        calendarCursor = getOneRow(day, mon, year);
        if( calendarCursor != null && isYearDBPresent(year)) {


            if(MainActivity.LOGGING)  Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getColumnCount() + " columns");
            if(MainActivity.LOGGING)  Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getCount() + " rows");

            calendarCursor.moveToFirst();

            String paksha = calendarCursor.getString(COL_PAKSHA);
            String tithi = calendarCursor.getString(COL_TITHI);
            String rashi = calendarCursor.getString(COL_RASI);
            String nakshtra = calendarCursor.getString(COL_NAKSHATRA);
            String information = calendarCursor.getString(COL_INFO);
            String imageName = calendarCursor.getString(COL_IMAGE);
            // These stored times are overwritten a few lines later by calculateSunrise, so the
            // displayed sunrise and sunset come from the computed values.
            double sunRise = calendarCursor.getDouble(COL_SUNRISE);
            double sunSet = calendarCursor.getDouble(COL_SUNSET);
            calendarCursor.close();

            if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "Using local longitude("+MainActivity.longitude+") and lattitude("+MainActivity.lattitude+") for sunrise and sunset");
            AstroCalCore astroCal = new AstroCalCore();
            AstroCalCore.RiseSetTimes riseSetTime;
            // calculateSunrise takes a 1-based month, longitude and latitude from MainActivity,
            // and the standard, non-DST offset in hours.
            riseSetTime = astroCal.calculateSunrise(day, mon + 1, year, MainActivity.longitude, MainActivity.lattitude, mTimeZoneOffset);
            sunRise = riseSetTime.localRiseTime;
            sunSet = riseSetTime.localSetTime;

            // Prints hours and whole minutes, with minutes truncated and not zero-padded: 6.25
            // gives "6:15" and 18.05 gives "18:3". This is the same format convertDoubleToTime
            // produces.
            String localDayBeginTimeStr = Integer.toString((int) Math.floor(sunRise)) + ":" + Integer.toString((int) (60 * (sunRise - Math.floor(sunRise))));
            String localDayEndTimeStr = Integer.toString((int) Math.floor(sunSet)) + ":" + Integer.toString((int) (60 * (sunSet - Math.floor(sunSet))));


            String info_text;
            // The Image and Text1 to Text5 extras carry what DayDescriptionActivity shows; Text6
            // is put only in the branch without location permission.
            Intent intent = new Intent(_context, DayDescriptionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Image", imageName);
            // Null columns become a single space, so the comma-separated line keeps its shape.
            info_text = ((paksha != null ? paksha : " ") + ", ")
                    + ((tithi != null ?tithi : " ") + ", ")
                    + ((nakshtra != null ? nakshtra : " ") + " ")
                    + (rashi != null ? rashi : " ");
            intent.putExtra("Text1", info_text);
            // Sunrise and sunset appear only when both coarse and fine location permissions are
            // granted; otherwise Text2 is empty.
            if (ActivityCompat.checkSelfPermission(_context,
                                                   Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(_context,
                                                          Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                intent.putExtra("Text2", "sUryodaya:" + localDayBeginTimeStr + " sUryAsta:" + localDayEndTimeStr);
            }
            else
                intent.putExtra("Text2", "");
            if (information != null)
                intent.putExtra("Text3", information);
            else
                intent.putExtra("Text3", "");

            // The same permission pair gates the tithi, nakshatra, rasi, yoga, karana and
            // choghadiya text; without it Text4 to Text6 are put as empty strings.
            if (ActivityCompat.checkSelfPermission(_context,
                                                   Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(_context,
                                                      Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                // Every detail below is computed from the same day, 1-based month, computed
                // sunrise, longitude and offset.
                AstroCalCore.TithiDetails tithiDetails = astroCal.calculateTithiDetails(day, mon + 1, year, sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset);

                // Tithi indexes up to 14 are labelled Sukla and higher ones kRShNa; the same index
                // selects the name from CalendarDBGenerator.tithi_names.
                String pakshaName = (tithiDetails.tithi <= 14 ? "Sukla" : "kRShNa");
                String tithiName = CalendarDBGenerator.tithi_names[tithiDetails.tithi];

                int day1 = tithiDetails.startTime.dd ;
                int mon1 = tithiDetails.startTime.mm ;
                int year1 = tithiDetails.startTime.yy;
                // Casting to int truncates the fractional hour, and the remainder times 60,
                // truncated again, gives whole minutes: 14.9 becomes 14 and 54.
                int hour1 = (int)tithiDetails.startTime.hr;
                int min1 = (int) (60 * (tithiDetails.startTime.hr - hour1));
                int day2 = tithiDetails.endTime.dd ;
                int mon2 = tithiDetails.endTime.mm ;
                int year2 = tithiDetails.endTime.yy;
                int hour2 = (int)tithiDetails.endTime.hr;
                int min2 = (int) (60 * (tithiDetails.endTime.hr - hour2));

                // Each span prints as name(d-m-y h:m -- d-m-y h:m), using the dd, mm and yy fields
                // exactly as AstroCalCore returns them.
                String tithiText = "" + pakshaName + " "+  tithiName + "(" + day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")" ;


                AstroCalCore.NakshatraDetails nakshatraDetails = astroCal.calculateNakshatraDetails(day,mon+1,year,sunRise,
                                                                                                    MainActivity.longitude,
                                                                                                    mTimeZoneOffset );

                String nakshatraName = CalendarDBGenerator.nakshatra_names[nakshatraDetails.nakshatra];

                day1 = nakshatraDetails.riseTime.dd;
                mon1 = nakshatraDetails.riseTime.mm;
                year1 = nakshatraDetails.riseTime.yy;
                hour1 = (int)nakshatraDetails.riseTime.hr;
                min1 = (int) (60 * (nakshatraDetails.riseTime.hr - hour1));
                day2 = nakshatraDetails.setTime.dd ;
                mon2 = nakshatraDetails.setTime.mm ;
                year2 = nakshatraDetails.setTime.yy;
                hour2 = (int)nakshatraDetails.setTime.hr;
                min2 = (int) (60 * (nakshatraDetails.setTime.hr - hour2));

               String nakshatraText = "" + nakshatraName + " nakShatra (" + day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")" ;


                AstroCalCore.RasiDetails rasiDetails = astroCal.calculateRasiDetails(day,mon+1,year,sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset );

                String rasiName = CalendarDBGenerator.rashi_names[rasiDetails.rasi];

                day1 = rasiDetails.riseTime.dd;
                mon1 = rasiDetails.riseTime.mm;
                year1 = rasiDetails.riseTime.yy;
                hour1 = (int)rasiDetails.riseTime.hr;
                min1 = (int) (60 * (rasiDetails.riseTime.hr - hour1));
                day2 = rasiDetails.setTime.dd ;
                mon2 = rasiDetails.setTime.mm ;
                year2 = rasiDetails.setTime.yy;
                hour2 = (int)rasiDetails.setTime.hr;
                min2 = (int) (60 * (rasiDetails.setTime.hr - hour2));

                String rasiText = "" + rasiName + " rASi ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";


                AstroCalCore.YogaDetails yogaDetails = astroCal.calculateYogaDetails(day,mon+1,year,sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset );
                String yogaName = CalendarDBGenerator.yoga_names[yogaDetails.yoga];

                day1 = yogaDetails.startTime.dd;
                mon1 = yogaDetails.startTime.mm;
                year1 = yogaDetails.startTime.yy;
                hour1 = (int)yogaDetails.startTime.hr;
                min1 = (int) (60 * (yogaDetails.startTime.hr - hour1));
                day2 = yogaDetails.endTime.dd ;
                mon2 = yogaDetails.endTime.mm ;
                year2 = yogaDetails.endTime.yy;
                hour2 = (int)yogaDetails.endTime.hr;
                min2 = (int) (60 * (yogaDetails.endTime.hr - hour2));

                String yogaText = "" + yogaName + " yoga ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";

                // The karana is derived from the tithi result rather than computed from the date,
                // and it yields two karanas, each with its own start and end.
                AstroCalCore.KaranaDetails karanaDetails = astroCal.calculateKaranaDetails( tithiDetails);

                day1 = karanaDetails.startTime1.dd;
                mon1 = karanaDetails.startTime1.mm;
                year1 = karanaDetails.startTime1.yy;
                hour1 = (int)karanaDetails.startTime1.hr;
                min1 = (int) (60 * (karanaDetails.startTime1.hr - hour1));
                day2 = karanaDetails.endTime1.dd ;
                mon2 = karanaDetails.endTime1.mm ;
                year2 = karanaDetails.endTime1.yy;
                hour2 = (int)karanaDetails.endTime1.hr;
                min2 = (int) (60 * (karanaDetails.endTime1.hr - hour2));

                String karana1Name = CalendarDBGenerator.karan_names[karanaDetails.karana1];
                String karanaText = "" + karana1Name + " karaNa ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                                              + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";

                day1 = karanaDetails.startTime2.dd;
                mon1 = karanaDetails.startTime2.mm;
                year1 = karanaDetails.startTime2.yy;
                hour1 = (int)karanaDetails.startTime2.hr;
                min1 = (int) (60 * (karanaDetails.startTime2.hr - hour1));
                day2 = karanaDetails.endTime2.dd ;
                mon2 = karanaDetails.endTime2.mm ;
                year2 = karanaDetails.endTime2.yy;
                hour2 = (int)karanaDetails.endTime2.hr;
                min2 = (int) (60 * (karanaDetails.endTime2.hr - hour2));

                String karana2Name = CalendarDBGenerator.karan_names[karanaDetails.karana2];
                karanaText += ", " + karana2Name + " karaNa ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";


                // Text4 joins the pieces in the order tithi, rasi, nakshatra, yoga, karana, which
                // differs from the order in which they are computed.
                intent.putExtra("Text4", tithiText + ", " + rasiText + ", " + nakshatraText + ", " + yogaText + ", " + karanaText);

                // Choghadiya receives the 0-based mon because it builds a GregorianCalendar,
                // together with the computed sunrise and sunset; a null result would become an
                // empty Text5.
                String choghadiyaText = calculateChoghadiya(day, mon, year, sunRise, sunSet);
                intent.putExtra("Text5", choghadiyaText == null ? "" : choghadiyaText);
            }
            else {
                intent.putExtra("Text4", "");
                intent.putExtra("Text5", "");
                intent.putExtra("Text6", "");
            }

            _context.startActivity(intent);
        }
    }

    /**
     * Positions double as ids, and they stay stable because list is fixed after construction.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true to consume the long press so it is not also delivered as a click, and hands the
     * cell's day-month-year tag to setReminder.
     */
    @Override
    public boolean onLongClick(View view) {
        if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "onLongClick");
        setReminder((String) view.getTag());
        return true;
    }

    /**
     * Opens the system calendar's event screen for the tagged day at 08:00, titled with the day's
     * reminder text; the event ends one hour later.
     */
    public void setReminder(String date)
    {
        // Both defaults are a single space. When the row or the year's file is missing they are
        // kept, info is non-null, and an event titled " " is still offered. The event screen is
        // skipped only when a found row has a null information column.
        String reminderText = " ";
        String info = " ";

        Calendar reminderDate = Calendar.getInstance();
        String[] parts = date.split("-");
        int day = Integer.parseInt(parts[0]);
        int mon = Integer.parseInt(parts[1]);
        int year = Integer.parseInt(parts[2]);
        // mon is already 0-based, as Calendar.set expects; seconds and milliseconds keep the
        // current time's values because only fields down to the minute are set.
        reminderDate.set(year, mon, day, 8, 0);


        if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "setReminder: " + day + "/" + mon + "/" + year);

        calendarCursor = getOneRow(day, mon, year);
        if( calendarCursor != null && isYearDBPresent(year)) {
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "setReminder: Retrieved Cursor with " + calendarCursor.getColumnCount() + " columns");
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "setReminder: Retrieved Cursor with " + calendarCursor.getCount() + " rows");
            calendarCursor.moveToFirst();

            info = calendarCursor.getString(COL_INFO);
            reminderText = calendarCursor.getString(COL_REMINDER_TEXT);
            calendarCursor.close();
        }
        if (info != null ) {
            // ICE_CREAM_SANDWICH and later use CalendarContract's insert screen; older versions
            // get the legacy event edit intent, which also marks the event all-day and yearly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, reminderDate.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, reminderDate.getTimeInMillis() + 60 * 60 * 1000)
                        .putExtra(CalendarContract.Events.TITLE, reminderText)
                        .putExtra(CalendarContract.Events.DESCRIPTION, reminderText)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _context.startActivity(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", reminderDate.getTimeInMillis());
                intent.putExtra("allDay", true);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", reminderDate.getTimeInMillis() + 60 * 60 * 1000);
                intent.putExtra("title", reminderText);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                _context.startActivity(intent);

            }

        }
    }

    private void setCurrentDayOfMonth(int x) {
        this.currentDayOfMonth = x;
    }

    public void setCurrentWeekDay(int x) {
        this.currentWeekDay = x;
    }

    public int getCurrentWeekDay() {
        return currentWeekDay;
    }

    public int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    /**
     * Reads the clock at each call and returns a 0-based month, matching the months stored in
     * DayView.
     */
    public int getCurrentMonth() {
        Calendar instance = Calendar.getInstance(Locale.getDefault());
        return instance.get(Calendar.MONTH);
    }

    public int getCurrentYear() {
        Calendar instance = Calendar.getInstance(Locale.getDefault());
        return instance.get(Calendar.YEAR);
    }

    /**
     * Shows the same DayDescriptionActivity screen as onClick for a day given directly, with mon
     * 0-based; here the times are formatted through convertDoubleToTime. It does nothing without a
     * row or the year's database file.
     */
    public void displayDayDescription(int day, int mon, int year) {
        double sunRise, sunSet;
        calendarCursor = getOneRow(day, mon, year);
        if( calendarCursor != null && isYearDBPresent(year)) {
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getColumnCount() + " columns");
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getCount() + " rows");
            calendarCursor.moveToFirst();

            String paksha = calendarCursor.getString(COL_PAKSHA);
            String tithi = calendarCursor.getString(COL_TITHI);
            String rashi = calendarCursor.getString(COL_RASI);
            String nakshtra = calendarCursor.getString(COL_NAKSHATRA);
            String information = calendarCursor.getString(COL_INFO);
            String imageName = calendarCursor.getString(COL_IMAGE);
            // Overwritten below by calculateSunrise, as in onClick.
            sunRise = calendarCursor.getDouble(COL_SUNRISE);
            sunSet = calendarCursor.getDouble(COL_SUNSET);
            calendarCursor.close();
            if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "Using local longitude(" + MainActivity.longitude + ") and lattitude(" +
                                                   MainActivity.lattitude + ") for sunrise and sunset");
            AstroCalCore astroCal = new AstroCalCore();
            AstroCalCore.RiseSetTimes riseSetTime = astroCal.calculateSunrise(day, mon + 1, year, MainActivity.longitude, MainActivity.lattitude, mTimeZoneOffset);
            sunRise = riseSetTime.localRiseTime;
            sunSet = riseSetTime.localSetTime;

            String localDayBeginTimeStr = convertDoubleToTime(sunRise);
            String localDayEndTimeStr = convertDoubleToTime(sunSet);


            String info_text;
            Intent intent = new Intent(_context, DayDescriptionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Image", imageName);
            info_text = ((paksha != null ? paksha : " ") + ", ")
                    + ((tithi != null ?tithi : " ") + ", ")
                    + ((nakshtra != null ? nakshtra : " ") + " ")
                    + (rashi != null ? rashi : " ");
            intent.putExtra("Text1", info_text);
            if (ActivityCompat.checkSelfPermission(_context,
                                                   Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(_context,
                                                          Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                intent.putExtra("Text2", "sUryodaya:" + localDayBeginTimeStr + " sUryAsta:" + localDayEndTimeStr);
            }
            else
                intent.putExtra("Text2", "");
            if (information != null)
                intent.putExtra("Text3", information);
            else
                intent.putExtra("Text3", "");

            if (ActivityCompat.checkSelfPermission(_context,
                                                   Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(_context,
                                                      Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                AstroCalCore.TithiDetails tithiDetails = astroCal.calculateTithiDetails(day, mon + 1, year, sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset);

                String pakshaName = (tithiDetails.tithi <= 14 ? "Sukla" : "kRShNa");
                String tithiName = CalendarDBGenerator.tithi_names[tithiDetails.tithi];

                int day1 = tithiDetails.startTime.dd ;
                int mon1 = tithiDetails.startTime.mm ;
                int year1 = tithiDetails.startTime.yy;
                int hour1 = (int)tithiDetails.startTime.hr;
                int min1 = (int) (60 * (tithiDetails.startTime.hr - hour1));
                int day2 = tithiDetails.endTime.dd ;
                int mon2 = tithiDetails.endTime.mm ;
                int year2 = tithiDetails.endTime.yy;
                int hour2 = (int)tithiDetails.endTime.hr;
                int min2 = (int) (60 * (tithiDetails.endTime.hr - hour2));

                String tithiText = "" + pakshaName + " "+  tithiName + "(" + day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")" ;


                AstroCalCore.NakshatraDetails nakshatraDetails = astroCal.calculateNakshatraDetails(day,mon+1,year,sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset );

                String nakshatraName = CalendarDBGenerator.nakshatra_names[nakshatraDetails.nakshatra];

                day1 = nakshatraDetails.riseTime.dd;
                mon1 = nakshatraDetails.riseTime.mm;
                year1 = nakshatraDetails.riseTime.yy;
                hour1 = (int)nakshatraDetails.riseTime.hr;
                min1 = (int) (60 * (nakshatraDetails.riseTime.hr - hour1));
                day2 = nakshatraDetails.setTime.dd ;
                mon2 = nakshatraDetails.setTime.mm ;
                year2 = nakshatraDetails.setTime.yy;
                hour2 = (int)nakshatraDetails.setTime.hr;
                min2 = (int) (60 * (nakshatraDetails.setTime.hr - hour2));

               String nakshatraText = "" + nakshatraName + " nakShatra (" + day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")" ;


                AstroCalCore.RasiDetails rasiDetails = astroCal.calculateRasiDetails(day,mon+1,year,sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset );

                String rasiName = CalendarDBGenerator.rashi_names[rasiDetails.rasi];

                day1 = rasiDetails.riseTime.dd;
                mon1 = rasiDetails.riseTime.mm;
                year1 = rasiDetails.riseTime.yy;
                hour1 = (int)rasiDetails.riseTime.hr;
                min1 = (int) (60 * (rasiDetails.riseTime.hr - hour1));
                day2 = rasiDetails.setTime.dd ;
                mon2 = rasiDetails.setTime.mm ;
                year2 = rasiDetails.setTime.yy;
                hour2 = (int)rasiDetails.setTime.hr;
                min2 = (int) (60 * (rasiDetails.setTime.hr - hour2));

                String rasiText = "" + rasiName + " rASi ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";


                AstroCalCore.YogaDetails yogaDetails = astroCal.calculateYogaDetails(day,mon+1,year,sunRise,
                        MainActivity.longitude,
                        mTimeZoneOffset );
                String yogaName = CalendarDBGenerator.yoga_names[yogaDetails.yoga];

                day1 = yogaDetails.startTime.dd;
                mon1 = yogaDetails.startTime.mm;
                year1 = yogaDetails.startTime.yy;
                hour1 = (int)yogaDetails.startTime.hr;
                min1 = (int) (60 * (yogaDetails.startTime.hr - hour1));
                day2 = yogaDetails.endTime.dd ;
                mon2 = yogaDetails.endTime.mm ;
                year2 = yogaDetails.endTime.yy;
                hour2 = (int)yogaDetails.endTime.hr;
                min2 = (int) (60 * (yogaDetails.endTime.hr - hour2));

                String yogaText = "" + yogaName + " yoga ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";

                AstroCalCore.KaranaDetails karanaDetails = astroCal.calculateKaranaDetails( tithiDetails);

                day1 = karanaDetails.startTime1.dd;
                mon1 = karanaDetails.startTime1.mm;
                year1 = karanaDetails.startTime1.yy;
                hour1 = (int)karanaDetails.startTime1.hr;
                min1 = (int) (60 * (karanaDetails.startTime1.hr - hour1));
                day2 = karanaDetails.endTime1.dd ;
                mon2 = karanaDetails.endTime1.mm ;
                year2 = karanaDetails.endTime1.yy;
                hour2 = (int)karanaDetails.endTime1.hr;
                min2 = (int) (60 * (karanaDetails.endTime1.hr - hour2));

                String karana1Name = CalendarDBGenerator.karan_names[karanaDetails.karana1];
                String karanaText = "" + karana1Name + " karaNa ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                                              + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";

                day1 = karanaDetails.startTime2.dd;
                mon1 = karanaDetails.startTime2.mm;
                year1 = karanaDetails.startTime2.yy;
                hour1 = (int)karanaDetails.startTime2.hr;
                min1 = (int) (60 * (karanaDetails.startTime2.hr - hour1));
                day2 = karanaDetails.endTime2.dd ;
                mon2 = karanaDetails.endTime2.mm ;
                year2 = karanaDetails.endTime2.yy;
                hour2 = (int)karanaDetails.endTime2.hr;
                min2 = (int) (60 * (karanaDetails.endTime2.hr - hour2));

                String karana2Name = CalendarDBGenerator.karan_names[karanaDetails.karana2];
                karanaText += ", " + karana2Name + " karaNa ("+ day1 + "-" + mon1 + "-" + year1 + " " + hour1  + ":" + min1
                        + " -- "   +  day2 + "-" + mon2 + "-" + year2 + " " + hour2  + ":" + min2 + ")";


                intent.putExtra("Text4", tithiText + ", " + rasiText + ", " + nakshatraText + ", " + yogaText + ", " + karanaText);

                String choghadiyaText = calculateChoghadiya(day, mon, year, sunRise, sunSet);
                intent.putExtra("Text5", choghadiyaText == null ? "" : choghadiyaText);
            }
            else {
                intent.putExtra("Text4", "");
                intent.putExtra("Text5", "");
                intent.putExtra("Text6", "");
            }

            _context.startActivity(intent);

        }

    }

    /**
     * Formats decimal hours as h:m with truncated, unpadded minutes: 13.75 gives "13:45" and 9.5
     * gives "9:30". Values of 24 or more are not wrapped here; calculateChoghadiya and
     * calculateVarjyam wrap them before calling.
     */
    public String convertDoubleToTime(double time)
    {
        return Integer.toString((int) Math.floor(time)) + ":" + Integer.toString((int) (60 * (time - Math.floor(time))));
    }
    /**
     * Splits daylight into eight equal parts and picks one part each for rAhukAla, gulikAkAla and
     * yamagaNDa according to the weekday; mon is 0-based for GregorianCalendar. For example,
     * sunrise 6.0 and sunset 18.0 give 1.5-hour parts, and on a Monday rAhukAla is part 1, printed
     * "7:30-9:0".
     */
    public String getSpecialTimesOfTheDay(int day, int mon, int year, double sunRise, double sunSet) {
        int currentWeekDay;
        String text = "";

        GregorianCalendar cal = new GregorianCalendar(year, mon, day);
        currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if(MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "getSpecialTimesOfTheDay: " + day + "/" + (mon + 1) + "/" + year + ":"+ weekdays[currentWeekDay]);

        // Part k runs from sunRise + k*variation to sunRise + (k+1)*variation, so part 7 ends
        // exactly at sunset.
        double variation=(sunSet - sunRise)/8.0;

        text += "rAhukAla:" ;
        // The rAhukAla part index per weekday, Sunday first, is 7, 1, 6, 4, 5, 3, 2.
        switch (currentWeekDay){
            case 0 : //sunday
                text += convertDoubleToTime(sunRise + 7 * variation) + "-" + convertDoubleToTime(sunRise + 8*variation) + "\n";
                break;
            case 1 : //monday
                text += convertDoubleToTime(sunRise + 1 * variation) + "-" + convertDoubleToTime(sunRise + 2*variation) + "\n";
                break;
            case 2 : //tuesday
                text += convertDoubleToTime(sunRise + 6 * variation) + "-" + convertDoubleToTime(sunRise + 7*variation) + "\n";
                break;
            case 3 : //wednesday
                text += convertDoubleToTime(sunRise + 4 * variation) + "-" + convertDoubleToTime( sunRise + 5*variation) + "\n";
                break;
            case 4 : //thursday
                text += convertDoubleToTime(sunRise + 5 * variation) + "-" + convertDoubleToTime(sunRise + 6*variation) + "\n";
                break;
            case 5 : //friday
                text += convertDoubleToTime(sunRise + 3 * variation) + "-" + convertDoubleToTime( sunRise + 4*variation) + "\n";
                break;
            case 6 : //saturday
                text += convertDoubleToTime(sunRise + 2 * variation) + "-" + convertDoubleToTime(sunRise + 3*variation) + "\n";
                break;
        }

        text = text + "gulikAkAla:";
        // The gulikAkAla parts from Sunday to Saturday are 6, 5, 4, 3, 2, 1, 0.
        switch (currentWeekDay){
            case 0 : //sunday
                text+= convertDoubleToTime(sunRise + 6 * variation) + "-" + convertDoubleToTime(sunRise + 7*variation) + "\n";
                break;
            case 1 : //monday
                text += convertDoubleToTime(sunRise + 5 * variation) + "-" + convertDoubleToTime(sunRise + 6*variation) + "\n";
                break;
            case 2 : //tuesday
                text += convertDoubleToTime(sunRise + 4 * variation) + "-" + convertDoubleToTime( sunRise + 5*variation) + "\n";
                break;
            case 3 : //wednesday
                text += convertDoubleToTime(sunRise + 3 * variation) + "-" + convertDoubleToTime(sunRise + 4*variation) + "\n";
                break;
            case 4 : //thursday
                text += convertDoubleToTime(sunRise + 2 * variation) + "-" + convertDoubleToTime( sunRise + 3*variation) + "\n";
                break;
            case 5 : //friday
                text += convertDoubleToTime(sunRise + 1 * variation) + "-" + convertDoubleToTime( sunRise + 2*variation) + "\n";
                break;
            case 6 : //saturday
                text += convertDoubleToTime(sunRise) + "-" + convertDoubleToTime( sunRise + 1*variation) + "\n";
                break;
        }

        text = text + "yamagaNDa:";
        // The yamagaNDa parts from Sunday to Saturday are 4, 3, 2, 1, 0, 6, 5.
        switch (currentWeekDay){
            case 0 : // sunday
                text+= convertDoubleToTime(sunRise + 4 * variation) + "-" + convertDoubleToTime(sunRise + 5 * variation) + "\n";
                break;
            case 1 : //monday
                text+= convertDoubleToTime(sunRise + 3 * variation) + "-" + convertDoubleToTime(sunRise + 4*variation) + "\n";
                break;
            case 2 : // tuesday
                text += convertDoubleToTime(sunRise + 2 * variation) + "-" + convertDoubleToTime( sunRise + 3*variation) + "\n";
                break;
            case 3 : // wednesday
                text += convertDoubleToTime(sunRise + 1 * variation) + "-" + convertDoubleToTime(sunRise + 2*variation) + "\n";
                break;
            case 4 : //thursday
                text += convertDoubleToTime(sunRise) + "-" + convertDoubleToTime( sunRise + 1*variation) + "\n";
                break;
            case 5 : //friday
                text += convertDoubleToTime(sunRise + 6 * variation) + "-" + convertDoubleToTime( sunRise + 7*variation) + "\n";
                break;
            case 6 : //saturday
                text += convertDoubleToTime(sunRise + 5 * variation) + "-" + convertDoubleToTime(sunRise + 6*variation) + "\n";
                break;
        }
        // Each of the three lines ends with a newline, including the last.
        return text;
    }

    /**
     * Scales the nakshatra's table offset and varjyamDurationStd from a 24-hour base to the
     * nakshatra's actual span, measured from its rise time. Only the hour fields and a
     * day-of-month comparison are used.
     */
    public String calculateVarjyam( AstroCalCore.NakshatraDetails nakshatraDetails)
    {
        // For example, a rise at 10.0 on the 5th and a set at 8.0 on the 6th give -2 here, and 22
        // after the adjustment below.
        double nakshatraSpanInHours = (nakshatraDetails.setTime.hr - nakshatraDetails.riseTime.hr);
        // A span that is not positive, or whose end falls on a different day of the month, is
        // treated as crossing midnight and gets 24 hours added.
        if (nakshatraSpanInHours<=0 || nakshatraDetails.setTime.dd != nakshatraDetails.riseTime.dd )
            nakshatraSpanInHours +=24 ;
        if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "calculateVarjyam: Nakshatra: " +
                CalendarDBGenerator.nakshatra_names[nakshatraDetails.nakshatra] + "(" + nakshatraSpanInHours + ")");
        // For nakshatra 0 with the 22-hour span above, 20.0*22/24 is about 18.33 hours after the
        // rise, giving about 28.33, which is wrapped below to about 4.33.
        double varjyamStart =   nakshatraDetails.riseTime.hr + (varjyamStartTime[nakshatraDetails.nakshatra]*nakshatraSpanInHours)/24.0;
        // In the same example the length is 1.6*22/24, about 1.47 hours, so the end is about 29.8
        // before wrapping and 5.8 after.
        double varjyamEnd =  varjyamStart + (varjyamDurationStd*nakshatraSpanInHours)/24.0;
        // Start and end each wrap independently by a single subtraction of 24, so the printed end
        // can be earlier than the start when the window crosses midnight.
        if ( varjyamEnd >= 24.0 )
            varjyamEnd = varjyamEnd  - 24.0 ;
        if ( varjyamStart >= 24.0 )
            varjyamStart = varjyamStart  - 24.0 ;
        return "varjyaM: " + convertDoubleToTime(varjyamStart) + "-" + convertDoubleToTime(varjyamEnd);
    }

    /**
     * Uses the same span rule and scaling as calculateVarjyam, with amritamStartTime supplying the
     * offset and varjyamDurationStd the window length.
     */
    public String calculateAmritam( AstroCalCore.NakshatraDetails nakshatraDetails)
    {
        double nakshatraSpanInHours = (nakshatraDetails.setTime.hr - nakshatraDetails.riseTime.hr) ;
        if (nakshatraSpanInHours<=0 || nakshatraDetails.setTime.dd != nakshatraDetails.riseTime.dd )
            nakshatraSpanInHours +=24 ;
        // With the 22-hour span example and nakshatra 0, 16.8*22/24 = 15.4 hours after a 10.0 rise
        // gives 25.4, which is wrapped to 1.4.
        double amritamStart =  nakshatraDetails.riseTime.hr + (amritamStartTime[nakshatraDetails.nakshatra]*nakshatraSpanInHours)/24.0;
        double amritamEnd =  amritamStart + (varjyamDurationStd*nakshatraSpanInHours)/24.0;
        if ( amritamEnd >= 24.0 )
            amritamEnd = amritamEnd  - 24.0 ;
        if ( amritamStart >= 24.0 )
            amritamStart = amritamStart  - 24.0 ;
        return "amRta: " + convertDoubleToTime(amritamStart) + "-" + convertDoubleToTime(amritamEnd);
    }

    /**
     * Centers a window on the midpoint of sunrise and sunset, with a total width of
     * abhijitDurationStd*dayDuration/12 hours. Sunrise 6.0 and sunset 18.0 give midday 12.0 and a
     * 0.8-hour width, so roughly 11.6 to 12.4. The result is not wrapped, and both ends stay
     * between sunrise and sunset.
     */
    public String calculateAbhijit( AstroCalCore.RiseSetTimes riseSetTime)
    {

        double dayDuration = riseSetTime.localSetTime - riseSetTime.localRiseTime;
        double midDay =  (riseSetTime.localSetTime + riseSetTime.localRiseTime)/2.0;
        double startTime = midDay - ((abhijitDurationStd * dayDuration)/12.0)/2.0;
        double endTime = midDay + ((abhijitDurationStd * dayDuration)/12.0)/2.0;
        return "aBijit : " + convertDoubleToTime(startTime) + "-" + convertDoubleToTime(endTime);
    }

    /**
     * Subtracts 24 only once, so inputs must be below 48: 25.5 becomes 1.5 and 23.0 is returned
     * unchanged.
     */
    public double mapTimeTo24Hrs(double time)
    {
        double givenTime = time;
        if (givenTime >= 24.0)
            givenTime -= 24.0;
        return givenTime;
    }
    /**
     * Lists eight daytime slots from sunrise to sunset and eight night slots from sunset to the
     * next sunrise, naming each from the weekday's row of dayChoghadiyas or nightChoghadiyas. mon
     * is 0-based. Every slot is followed by ", ", so each section ends with a trailing separator.
     */
    public String calculateChoghadiya(int day, int mon, int year, double sunRise, double sunSet) {
        int currentWeekDay;
        String text;

        GregorianCalendar cal = new GregorianCalendar(year, mon, day);
        // The weekday with 0 = Sunday is the row index into both choghadiya tables.
        currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if(MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "calculateChoghadiya: " + day + "/" + (mon + 1) + "/" + year + ":"+ weekdays[currentWeekDay]);
        text = "cOGaDiyA:\n\n";

        text += "divA:";
        double variation=(sunSet - sunRise)/8.0;

        // Day slot i spans sunRise + i*variation to sunRise + (i+1)*variation, so the eighth slot
        // ends exactly at sunset.
        for(int i=0;i<8;i++) {
            String choghadiyaName = choghadiyaNames[dayChoghadiyas[currentWeekDay][i]];
            text += choghadiyaName + " " + convertDoubleToTime(sunRise + i * variation) + "-" + convertDoubleToTime((sunRise+(i+1)*variation)) + ", ";
         }

        // Night length runs from sunset to the next sunrise
        variation = (sunRise + (24 - sunSet))/8.0;

        // Night slots use today's sunrise in place of the next morning's: sunset 18.0 and sunrise
        // 6.0 give (6 + 6)/8 = 1.5 hours per slot.
        text +=  "\n\nrAtri:";
        for(int i = 0; i<8; i++) {
            String choghadiyaName = choghadiyaNames[nightChoghadiyas[currentWeekDay][i]];
            // In that example, slot starts pass midnight from the fifth slot on: 18.0 + 4*1.5 =
            // 24.0 maps to 0.0 and prints "0:0".
            text += choghadiyaName + " " + convertDoubleToTime(mapTimeTo24Hrs(sunSet + i * variation)) + "-" + convertDoubleToTime(mapTimeTo24Hrs(sunSet + (i + 1) * variation)) + ", ";
        }
        return text;
    }
    /**
     * Returns the image column for the day, or null when the row or the year's database file is
     * missing; mon is 0-based.
     */
    public String getImage(int day, int mon, int year) {
        String imageName = null;

        calendarCursor = getOneRow(day, mon, year);
        if( calendarCursor != null && isYearDBPresent(year)) {
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getColumnCount() + " columns");
            if (MainActivity.LOGGING)
                Log.w(MainActivity.LOGTAG, "Retrieved Cursor with " + calendarCursor.getCount() + " rows");
            calendarCursor.moveToFirst();

            imageName = calendarCursor.getString(COL_IMAGE);
            calendarCursor.close();
        }
        return imageName;
    }

    /**
     * The row of a day from its own year's database: calendarDB for the year shown, else that
     * year's CalendarDB, opened as the other callers open it and closed again. Null when the app
     * does not ship the year.
     */
    private Cursor getOneRow(int day, int mon, int year) {
        // The shown year is served from the already-open calendarDB; padding cells from a
        // neighbouring year take the other branch.
        if (year == this.year)
            return calendarDB.getOneRow(months[mon], day);
        CalendarDB yearDB = new CalendarDB(_context, year, true);
        if (!yearDB.open())
            return null;
        // mon is 0-based here because it indexes months directly.
        Cursor cursor = yearDB.getOneRow(months[mon], day);
        cursor.getCount(); // reads the row before the database is closed
        yearDB.close();
        return cursor;
    }

    /**
     * Lists the database directory and returns true only if a file named for this year is present.
     * onClick, setReminder, displayDayDescription and getImage use the day's row only when this
     * returns true.
     */
    boolean isYearDBPresent(int year)
    {
        // For example, year 2024 gives hindi_calendar_2024.db.
        String dbFileName = CALENDAR_DB_NAME+year+".db";
        String dbDirPath = "";

        // getDatabasePath returns the full path of that file; removing the file name leaves the
        // directory with its trailing separator, and the substring offsets below count on that.
        dbDirPath = this._context.getDatabasePath(dbFileName).getAbsolutePath();
        dbDirPath = dbDirPath.replace(dbFileName,"");

        if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "DB Path: " + dbDirPath);

        File dir = new File(dbDirPath);

        File[] files = dir.listFiles();

        // The first file whose year matches returns true; files that do not end in .db or lack the
        // prefix are skipped.
        for(int i=0;i<files.length;i++) {
            String file = files[i].toString();

            if( ! file.endsWith(".db") || ! file.contains(CALENDAR_DB_NAME) )
                continue;

            // The year is the 4 characters right after the prefix, found by offset into the full
            // path. That offset assumes the path is exactly dbDirPath plus the file name; the
            // prefix "hindi_calendar_" is 15 characters long. Any .db file containing the prefix
            // must have four digits at that spot, or Integer.parseInt throws.
            String yearStr = file.substring(dbDirPath.length()+CALENDAR_DB_NAME.length(),dbDirPath.length()+CALENDAR_DB_NAME.length()+4);
            if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "FileName:" + file + ", year = " + yearStr);
            int dbyear = Integer.parseInt(yearStr); // year in DB
            if(dbyear == year) {
                if(MainActivity.LOGGING)Log.v(MainActivity.LOGTAG, "Found DB for the year " + year);
                return true;
            }
        }
        return false;
    }
}
