/*
 * Builds a SQLite database of Hindu calendar data for one year and reads it back, with a table for
 * each Gregorian month named after that month. The constructor sets the year and February's
 * length. open() gets the writable database from the helper and calls its createTablesExplicitly.
 * populateDB() then walks every date of the year and calls insertRow once per day. insertRow asks
 * AstroCalCore for rise and set times, tithi, nakshatra and the lunar and solar months, then
 * merges lunar, Gregorian, solar and rule-based festivals into one row. The prev* fields carry the
 * previous day's values between calls, so rows must be inserted one day after another, starting
 * from a fresh instance. After filling, the database file is copied to the public Downloads
 * folder.
 */
package com.cyrotro.hindicalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class CalendarDBGenerator
{
	private CalendarDBGenHelper calendarDBHelper;
	/**
	 * Null until open() succeeds; insertRow returns false while it is null, and the query methods
	 * need it set.
	 */
	private SQLiteDatabase calendarDB;
	private final Context context;
	/**
	 * Days per month with January at index 0; the constructor sets index 1 to 29 in leap years.
	 * insertRow uses it to detect month ends and populateDB uses it to decide how many rows each
	 * month gets.
	 */
	private final int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
	private String sCalendarDbName = null;
	private int _year;
	/**
	 * Device time zone offset in hours, set by the constructor; the astronomical calls below pass
	 * TIMEZONE_FOR_ASTRO_CAL instead.
	 */
	private double mTimeZoneOffset = 0.0;
	/**
	 * The prev* fields hold values from the previous insertRow call, and -1 or false means no day
	 * has been processed yet. prevSunsetTithiNum, prevMoonriseTithiNum and prevMidnightTithiNum
	 * are updated only on non-adhika days.
	 */
	private int prevTithiNum = -1;
	private int prevNakshatraNum = -1;
	private int prevDaySunNakshatra = -1;
	/**
	 * Set on the day found to be Janmastami, so the next insertRow call adds the Gokulashtami
	 * entries.
	 */
	private boolean bPrevDayKrishnaJanmastami = false;
	private int prevSunsetTithiNum = -1;
	private int prevMoonriseTithiNum = -1;
	private int prevMidnightTithiNum = -1;
	
	/**
	 * Prefix of the database file name; the constructor appends the year and ".db", giving for
	 * example hindi_calendar_2024.db.
	 */
	private static final String CALENDAR_DB_NAME = "hindi_calendar_";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Month tables are named with this prefix, an underscore and the English name from months, for
	 * example hindi_calendar_March.
	 */
	private static final String CALENDAR_TABLE_NAME = "hindi_calendar";
	private static final String KEY_DATE = "Date";
	private static final String KEY_PAKSHA = "Paksha";
	private static final String KEY_TITHI = "Tithi";
	private static final String KEY_RASI  = "Rasi";
	private static final String KEY_NAKSHATRA = "Nakshatra";
	private static final String KEY_INFO      = "Info";         // Festival/full info
	private static final String KEY_REMINDER_TEXT = "ReminderText";  // Festival short name
	private static final String KEY_IMAGE = "Image";		    // Festival/image 
	private static final String KEY_SUNRISE = "SunRise";		// SunRise
	private static final String KEY_SUNSET = "SunSet";		    // SunSet
	private static final String KEY_MOONRISE = "MoonRise";		// MoonRise

	public static final double LATTITUDE_FOR_ASTRO_CAL = 23.1793;		// Location used for the calendar
	public static final double LONGITUDE_FOR_ASTRO_CAL = 75.7800;		// Location used for the calendar
	/**
	 * Every astronomical call passes this fixed offset with the fixed location, so stored times
	 * are local to that place, not to the device.
	 */
	private static final double TIMEZONE_FOR_ASTRO_CAL = 5.5;		    // Indian Standard Time offset in hours
	
	// English weekday names:
	public static final String[] weekdays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	// English Month names:
	public static final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	// Hindi versions of Month names:
	public static final String[] monthHindi = {"janavarI", "pharavarI", "mArc", "aprela", "maI", "jUn", "julAI", "agasta", "sitambara", "akTUbara", "navambara", "disambara"};
	// Hindi names of useful days and tithis/
	public static final String[] indian_month_names =  {"vESAkha", "jyeShTha", "AShADha", "SrAvaNa", "bhAdrapada", "ASvina", "kArtika", "mArgaSIrSha", "pOSha", "mAgha", "phAlguna", "cEtra"};
	public static final String[] day_names = {"ravi", "soma", "maMgala", "budha", "bRhaspati", "Sukra", "Sani"};
	public static final String[] paksha_names = {"Sukla", "kRShNa"};
	public static final String[] rashi_names = {"meSha", "bRSha", "mithuna", "karka", "siMha", "kanyA", "tulA", "vRScika", "dhanu", "makara", "kuMbha", "mIna"};
	/**
	 * Thirty tithis. Indices 0-14 are the bright half ending in pUrNimA (14) and 15-29 the dark
	 * half ending in amAvasyA (29). The numeric tests in insertRow rely on this layout, for
	 * example 10 and 25 are the two ekAdaSIs.
	 */
	public static final String[] tithi_names = {"pratipadA", "dvitIyA", "tRtIyA", "caturthI", "paMcamI", "ShaShThI", "saptamI", "aShTamI", "navamI", "daSamI", 
			                                    "ekAdaSI" , "dvAdaSI", "trayodaSI", "caturdaSI", "pUrNimA", 
			                                    "pratipadA", "dvitIyA", "tRtIyA", "caturthI", "paMcamI", "ShaShThI", "saptamI", "aShTamI", "navamI", "daSamI", 
			                                    "ekAdaSI" , "dvAdaSI", "trayodaSI", "caturdaSI", "amAvasyA"};
	public static final String[] karan_names = {"bava", "bAlava", "kOlava", "tEtila", "gara", "vaNija", "viShTi", "Sakuni", "catuspada", "nAga", "kiMstuGna"};
	public static final String[] yoga_names = {"viShkamBa", "prIti", "AyuShmana", "sOBAgya", "SoBana", "atigaNDa", "sukarmA", "dhRti", "SUla", "gaNDa", "vRddhi",
                                             "dhruva", "vyAGAta", "harShaNa", "vajra", "siddhi", "vyatIpAta", "varIyAna", "pariGa", "Siva", "siddha", "sAdhya",
                                             "SuBa", "Sukla", "brahma", "indra", "vEdhRti"};
	/**
	 * 27 nakshatras; sunNakshatraPosition maps a longitude in degrees to index floor(longitude *
	 * 27 / 360), so each one spans 13 1/3 degrees.
	 */
	public static final String[] nakshatra_names = {"aSvinI", "bharaNI", "kRttikA", "rohiNI", "mRgaSirA", "ArdrA", "punarvasu", "puShya", "aSleShA", "maghA",
                  "pUrvaphAlgunI", "uttaraphAlgunI", "hasta", "citrA", "svAtI", "viSAkhA", "anurAdhA", "jyeShThA", "mUla", "pUrvAShADhA",
                  "uttarAShADhA", "SravaNa", "dhaniShThA", "SatabhiShA", "pUrvabhAdrapadA", "uttarabhAdrapadA", "revatI"};
	
	/**
	 * Prepares a generator for one Gregorian year; no database is opened until open() is called.
	 */
	public CalendarDBGenerator(Context context, int year) {
		sCalendarDbName = CALENDAR_DB_NAME + year + ".db";   // name of db is prefix concatenated with year and ".db"
		this.context = context;
		this._year = year;
		this.calendarDBHelper = new CalendarDBGenHelper(context, _year);

		// Example: 2024 % 100 is 24 and 2024 % 4 is 0, so February gets 29 days. 1900 is a
		// multiple of 100 but not of 400, so it keeps 28, while 2000 gets 29.
		if ( year % 100 != 0) {
			// If year is not a multiple of 100 (such as 2000, 2400 etc.) then leap year is assumed if divisible by 4
			if ( year % 4 == 0) {
				// Leap year:
				daysOfMonth[1] = 29;
			}
		} else {
			// If year is multiple of 100, then it will be a leap year only if divisible by 400
			if ( year % 400 == 0) {
				// Leap year:
				daysOfMonth[1] = 29;				
			}
		}
		// Raw time zone offset in hours:
		double rawOffset = Calendar.getInstance().getTimeZone().getRawOffset();
		// getRawOffset is in milliseconds and an hour is 3.6E06 ms, so 19,800,000 ms gives 5.5.
		mTimeZoneOffset = rawOffset / 3.6E06;
    	if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDBGenerator: Time Zone = " + mTimeZoneOffset);
	}

    // Open the database connection.
	public boolean open()
		throws SQLiteException{
		
	    try {	    	
			// getWritableDatabase can throw SQLException (SQLiteException is a subclass), which
			// the catch below turns into a false result.
			calendarDB = calendarDBHelper.getWritableDatabase();
			if (calendarDB != null) {
		    	if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDBGenerator: Successfully opened the database");
		    	if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDBGenerator: DB Path = " + calendarDB.getPath());
		    	// The table setup runs on every successful open, which is why callers must open
		    	// before inserting or querying.
		    	calendarDBHelper.createTablesExplicitly(calendarDB);
		    	return true;
	        } else {
		    	if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "CalendarDBGenerator: Failed to open the database for writing");
		        return false;
	        }
		} catch (SQLException e) {
	    	if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "CalendarDBGenerator: Failed to open the database for writing");
	        return false;
	    }
	}
 
	// Get entire contents of a database table:
	public Cursor getAllRows(String month) {
		// A null selection returns every row of the month table, with no ordering requested.
		String where = null;
 
		// month must be an English month name as in months, because it completes the table name; a
		// name with no matching table makes query throw.
		return calendarDB.query(CALENDAR_TABLE_NAME + "_" + month, new String[] {
				KEY_DATE,
				KEY_PAKSHA,
				KEY_TITHI,
				KEY_RASI,
				KEY_NAKSHATRA,
				KEY_INFO,
				KEY_IMAGE,
				KEY_REMINDER_TEXT,
				KEY_SUNRISE,
				KEY_SUNSET,
				KEY_MOONRISE},
				where, null, null, null, null);
	}

	// Do a search for entries with Info etc. field containing particular text:
	public Cursor queryAllRows(String month, String searchString) {
		// Example: "puja" becomes "%puja%". Because it is bound as a parameter it is not parsed as
		// SQL, but any % or _ inside it still acts as a LIKE wildcard. SQLite LIKE ignores case
		// for ASCII letters.
		String likeArg = "%" + searchString + "%";
 
		// The same pattern is tested on six columns joined by OR, so a row matches if any of them
		// contains the text. Image, ReminderText and the time columns are not searched.
		return calendarDB.query(CALENDAR_TABLE_NAME + "_" + month, new String[] {
				KEY_DATE,
				KEY_PAKSHA,
				KEY_TITHI,
				KEY_RASI,
				KEY_NAKSHATRA,
				KEY_INFO,
				KEY_IMAGE,
				KEY_REMINDER_TEXT,
				KEY_SUNRISE,
				KEY_SUNSET,
				KEY_MOONRISE},
				KEY_DATE 	  + " LIKE ? OR "
			  + KEY_PAKSHA    + " LIKE ? OR "
			  + KEY_TITHI     + " LIKE ? OR "
		      + KEY_RASI      + " LIKE ? OR "
		      + KEY_NAKSHATRA + " LIKE ? OR "
		      + KEY_INFO      + " LIKE ?",
				new String[] {likeArg, likeArg, likeArg, likeArg, likeArg, likeArg},
				null, null, null);
	}
 

	// Get one row of data given month and date:
	public Cursor getOneRow(String month, int date) {
		// date is an int, so inlining it builds a plain numeric comparison such as Date=14.
		String where = KEY_DATE + "=" + date;
		if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "Querrying row " + date);

		return calendarDB.query(CALENDAR_TABLE_NAME + "_" + month, new String[] {
				KEY_DATE,
				KEY_PAKSHA,
				KEY_TITHI,
				KEY_RASI,
				KEY_NAKSHATRA,
				KEY_INFO,
				KEY_IMAGE,
				KEY_REMINDER_TEXT,
				KEY_SUNRISE,
				KEY_SUNSET,
				KEY_MOONRISE},
				where, null, null, null, null);
	}
	
	/**
	 * Counts the rows of one month table; an SQLException, such as a missing table, gives 0
	 * instead of propagating.
	 */
	public long getNoOfEntries(String month) {
		long entriesInTable;
		try {
			entriesInTable =  DatabaseUtils.queryNumEntries(calendarDB, CALENDAR_TABLE_NAME + "_" + month);
			if (MainActivity.LOGGING) Log.w(MainActivity.LOGTAG, "Table '" + CALENDAR_TABLE_NAME + "_" + month + "' size: " + entriesInTable);
		}
		catch (SQLException e) {
			if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "Get Size of the Table '" + CALENDAR_TABLE_NAME + "failed...");
			entriesInTable = 0;
		}
		return entriesInTable;
	}
	
	// Insert a row in database. This should be called only at the time when the database is being generated/regenerated.
	// Arguments are:
	// montNum: 0 - January, 11 - December
	// date: 1 - 31 (day of month)
	public boolean insertRow(int monthNum, int date, AstroCalCore astroCalCore)
	{
		
		// months[monthNum] needs monthNum in 0-11; any other value throws
		// ArrayIndexOutOfBoundsException before the null check runs.
		String dbTableName = CALENDAR_TABLE_NAME + "_" + months[monthNum];
		if ( calendarDB == null) {
			return false;
		}
		else {
			if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "Inserting row for table " + dbTableName + " " + date);
		}
		
		ContentValues initialValues = new ContentValues();
		// AstroCalCore takes months 1-12, while the arrays in this class are indexed 0-11.
		int month = monthNum + 1;         // Month numbering 1 - 12
		int year  = this._year;
		
		// Rise and set times are treated below as decimal hours of the day in the range 0-24, as
		// the midnight calculation shows.
		AstroCalCore.RiseSetTimes sunRiseSetTime = astroCalCore.calculateSunrise(date, month, year, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL); 	 //SunRise-SunSet time
		double sunriseTime = sunRiseSetTime.localRiseTime;
		double sunsetTime =  sunRiseSetTime.localSetTime;
		
		AstroCalCore.RiseSetTimes moonRiseSetTime = astroCalCore.calculateMoonrise(date, month, year, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL); 	 //MoonRise-MoonSet time
		double moonriseTime = moonRiseSetTime.localRiseTime;
		
	    // solar_month and solar_date later index solarFestivals, with solar_date 1-based.
	    int solar_month = astroCalCore.calculateSolarMonth(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
	    int solar_date =  astroCalCore.calculateDay(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
		
		// The day's tithi is the one in force at sunrise; it indexes tithi_names, so it must be
		// 0-29.
		int tithiNum = (int) astroCalCore.calculateTithi(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
		String tithi = tithi_names[tithiNum];
		
		AstroCalCore.LunarMonth lunarMonth = astroCalCore.calculateLunarMonth(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL);
		int monthNameIndex = lunarMonth.month;
        // In the dark half the displayed month name moves one ahead and wraps from cEtra (11) to
        // vESAkha (0). For example, lunarMonth.month 2 with tithi 20 is shown as index 3, SrAvaNa.
        // lunarMonth.month itself stays unchanged for the festival lookups.
        if ( tithiNum > 14 ) { 	// kRReShNa(dark) phAKShika tithi:
        	monthNameIndex++;				        
        	if ( monthNameIndex > 11)
        		monthNameIndex = 0;
        }
		// paksha indexes paksha_names: 0 is Sukla and 1 is kRShNa.
		int paksha = astroCalCore.calculatePaksha(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
        String month_and_paksha;
        if ( tithiNum == 14 || tithiNum == 29 ) {
        	// Do not include paksha name for pUrNimA and amAvasyA:
        	month_and_paksha = indian_month_names[monthNameIndex];
        } else {
        	month_and_paksha = indian_month_names[monthNameIndex] + " " + paksha_names[paksha];
        }
		
		int rashiNum = astroCalCore.calculateRasi(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
		String rashi = rashi_names[rashiNum];
		int nakshatraNum = astroCalCore.calculateNakshatra(date, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
		String nakshatra = nakshatra_names[nakshatraNum];
		
		// A tithi equal to the previous day's spans two sunrises (vRddhi). The second day gets the
		// suffix and, below, no lunar-table festival, so that festival appears only on the first
		// day.
		if (tithiNum == prevTithiNum) {
			tithi = tithi + "( vRddhi)";
		}
		
		int tithiPlus1;
		int nakshatraPlus1;					
		
		// Only tomorrow's localRiseTime is used, to place tonight's midnight.
		AstroCalCore.RiseSetTimes sunRiseSetTimePlus1;
		// Tomorrow's tithi and nakshatra are computed at today's sunrise hour. On a month's last
		// day "tomorrow" is the 1st of the next month, and on 31 December it is 1 January of year
		// + 1.
		if (date == daysOfMonth[monthNum]) {
			if (monthNum == 11) {
				tithiPlus1 = (int) astroCalCore.calculateTithi(1, 1, year+1, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
				nakshatraPlus1 = astroCalCore.calculateNakshatra(1, 1, year+1, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
				sunRiseSetTimePlus1 = astroCalCore.calculateSunrise(1, 1, year+1, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
			} else {
				tithiPlus1 = (int) astroCalCore.calculateTithi(1, month+1, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
				nakshatraPlus1 = astroCalCore.calculateNakshatra(1, month+1, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
				sunRiseSetTimePlus1 = astroCalCore.calculateSunrise(1, month+1, year, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL); 	 //SunRise-SunSet time
			}
		} else {
			tithiPlus1 = (int) astroCalCore.calculateTithi(date + 1, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
			nakshatraPlus1 = astroCalCore.calculateNakshatra(date + 1, month, year, sunriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
			sunRiseSetTimePlus1 = astroCalCore.calculateSunrise(date + 1, month, year, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL); 	 //SunRise-SunSet time					
		}
		
		int offsetTithi = -1;
		// A jump of more than one means tithiNum + 1 starts after today's sunrise and ends before
		// tomorrow's, so it is never a sunrise tithi (kShaya). Example: 5 today and 7 tomorrow
		// give offsetTithi 6, and the text becomes "ShaShThI saptamI".
		if (tithiPlus1 - tithiNum > 1) {
			// weird tithi
			offsetTithi = tithiNum + 1;
		} else {
			// Across the month wrap the difference is negative, so a jump from 28 straight to 0 is
			// tested separately and marks amAvasyA (29) as the skipped tithi.
			if (tithiNum == 28 && tithiPlus1 == 0) {
				// another weird tithi
				offsetTithi = 29;			
			}
		}
		
		if (offsetTithi > -1) {
			tithi = tithi + " " + tithi_names[offsetTithi];
		}
		
		int offsetNakshatra = -1;
		// Nakshatras follow the same rule over 27 values. For example, 3 today and 5 tomorrow add
		// mRgaSirA with the kShaH suffix, and 25 followed by 0 marks revatI (26).
		if (nakshatraPlus1 - nakshatraNum > 1) {
			// weird nakshatra
			offsetNakshatra = nakshatraNum + 1;
		} else {
			if (nakshatraNum == 25 && nakshatraPlus1 == 0) {
				// another weird nakshatra
				offsetNakshatra = 26;			
			}
		}
		
		if (offsetNakshatra > -1) {
			nakshatra = nakshatra + " " + nakshatra_names[offsetNakshatra] + " kShaH"; 
		}
		
		prevNakshatraNum = nakshatraNum;
		
		// infoString and reminderText collect comma-separated entries in step with each other;
		// imageText holds a single image name that later rules may fill or replace.
		String infoString = "";
		String reminderText = "";
		String imageText = "";
		boolean bVrddhiDay = false;
		
		// The lunar-table festivals and every tithi-based rule in this block apply only outside an
		// adhika (mala) month.
		if ( ! lunarMonth.isMala ) 
		{
			// Festivals by lunar month and tithi:
			if (prevTithiNum == tithiNum) {
				bVrddhiDay = true;				
			} else {
				// lunarFestivals is read as [unshifted lunar month][sunrise tithi][field]. Field 0
				// goes to Info, 1 to Image and 2 to ReminderText, and a null field 0 means no
				// festival.
				if ( AstroCalCore.lunarFestivals[lunarMonth.month][tithiNum][0] != null ) {
						infoString = AstroCalCore.lunarFestivals[lunarMonth.month][tithiNum][0];
						reminderText = AstroCalCore.lunarFestivals[lunarMonth.month][tithiNum][2];
						imageText = AstroCalCore.lunarFestivals[lunarMonth.month][tithiNum][1];
				} else {
						// A null image lets the solar, Gregorian and rule-based image fallbacks
						// below fill it in.
						imageText = null;
				}
			}
			if (offsetTithi > -1){
				// For weird tithis, get festivals for the second half as well (if any) the for first half - also images
				if ( AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][0] != null ) {
					if (infoString == "") {
						infoString = AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][0];
						reminderText = AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][2];
					} else {
						infoString = infoString + ", " + AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][0];
						reminderText = reminderText + ", " + AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][2];
					}
					imageText	= AstroCalCore.lunarFestivals[lunarMonth.month][offsetTithi][1];   // Get image for 'offset' tithi, whether or not we got some image before
				}
			}
		}
		else {
			// adhika (extra) lunar month:
			if ( tithiNum == 14 || tithiNum == 29 ) {
				// The adhika label uses lunarMonth.month directly, without the dark-half advance
				// that monthNameIndex gets.
				month_and_paksha = "adhika " + indian_month_names[lunarMonth.month];
			} else {
				month_and_paksha = "adhika " + indian_month_names[lunarMonth.month] + " " + paksha_names[paksha];
			}
		}
		
		// Gregorian and solar festivals for the current day:
	    if ( AstroCalCore.gregorianFestivals[monthNum][date - 1][0] != null ) {
	    	// gregorianFestivals is indexed by 0-based month and date - 1 and uses the same fields
	    	// as lunarFestivals. It is checked on every day, adhika or not.
	    	if (infoString == "") {
	            infoString = AstroCalCore.gregorianFestivals[monthNum][date - 1][0];
	            reminderText = AstroCalCore.gregorianFestivals[monthNum][date - 1][2];
	    	} else {
	            infoString = infoString + ", " + AstroCalCore.gregorianFestivals[monthNum][date - 1][0];
	            reminderText = reminderText + ", " + AstroCalCore.gregorianFestivals[monthNum][date - 1][2];
	    	}
	    }
	    
	    // solarFestivals uses AstroCalCore's solar month and day, so solar_date 1 reads index 0.
	    if ( AstroCalCore.solarFestivals[solar_month][solar_date - 1][0] != null ) {
	    	if (infoString == "") {
	            infoString = AstroCalCore.solarFestivals[solar_month][solar_date - 1][0];
	            reminderText = AstroCalCore.solarFestivals[solar_month][solar_date - 1][2];
	    	} else {
	            infoString = infoString + ", " + AstroCalCore.solarFestivals[solar_month][solar_date - 1][0];
	            reminderText = reminderText + ", " + AstroCalCore.solarFestivals[solar_month][solar_date - 1][2];
	    	}
	    }
	    
	    // For the table lookups, image priority is lunar (including a skipped tithi), then solar,
	    // then Gregorian, because each fallback runs only while imageText is still null.
	    if (imageText == null) {
	    	// Check if the image name is defined for solar festival - break tie if needed!
	    	imageText = AstroCalCore.solarFestivals[solar_month][solar_date - 1][1];
	    }
	   
	    if (imageText == null) {
	    	// Check if the image name is defined for gregorian festival - break tie if needed!
	    	imageText = AstroCalCore.gregorianFestivals[monthNum][date - 1][1];
	    }
			
	    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the weekday tests
	    // below use (2 Monday, 3 Tuesday, 6 Friday). set takes a 0-based month, matching monthNum.
	    Calendar cal = Calendar.getInstance();
	    cal.set(_year, monthNum, date, 0, 0, 0);
	    int weekdayToday = cal.get(Calendar.DAY_OF_WEEK);
	   	
		// Calculate tithi at midnight (halfway between sunset and next sunrise) on this day:
		if ( ! lunarMonth.isMala ) {	
			int midnightYear = _year;
			int midnightMonth1 = monthNum + 1;
			int midnightDay = date;

			// Midnight is halfway through the night. Example: sunset 18.5 and next sunrise 6.5
			// give (24 - 18.5 + 6.5) / 2 = 6 hours, so midnight is 24.5. The next step turns that
			// into 0.5 on the following day.
			double midnightDeltaTime = (24.0 - sunRiseSetTime.localSetTime + sunRiseSetTimePlus1.localRiseTime)/2.0;
			double midnightTime = midnightDeltaTime + sunRiseSetTime.localSetTime;
			if ( midnightTime > 24.0 ) {
				midnightTime = midnightTime - 24.0;
				midnightDay++;
				// Moving past the month's last day goes to the 1st of the next month, and past
				// December to 1 January of the next year.
				if ( midnightDay > daysOfMonth[monthNum] ) {
					midnightDay = midnightDay - daysOfMonth[monthNum];
					midnightMonth1++;
					if ( midnightMonth1 > 12) {
						midnightMonth1 = 1;
						midnightYear++;
					}
				}
			}

			int tithiAtMidnight = (int) astroCalCore.calculateTithi(midnightDay, midnightMonth1, midnightYear, midnightTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
			if (MainActivity.LOGGING)																								  
				Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Midnight of " + date + "-" + (monthNum + 1) + "-" + _year + " is " + midnightDay + "-" + midnightMonth1 + "-" + midnightYear + ", " + (int)(midnightTime) + ":" + (int)((midnightTime - (int)midnightTime)*60) + " - " + tithi_names[tithiAtMidnight] + "(" + tithiAtMidnight + ")");

			// amAvasyA (29) at midnight in lunar month index 5 (ASvina). If two midnights in a row
			// both fall in it, the comparison with prevMidnightTithiNum keeps only the first. The
			// image replaces any earlier one.
			if (tithiAtMidnight == 29 && (lunarMonth.month == 5) && (tithiAtMidnight != prevMidnightTithiNum)) {
				// Shyama Kali Pooja:
				if ( infoString == "" ) {
					infoString = "kAlI pUjA";
					reminderText = "Kali Pooja";
				} else {
					infoString = infoString + ", kAlI pUjA";
					reminderText = reminderText + ", Kali Pooja";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Shyama Kali Pooja is on " + " is " + midnightDay + "-" + midnightMonth1 + "-" + midnightYear + " : " + tithi_names[tithiAtMidnight] + "(" + tithiAtMidnight + ")");
				imageText = "kalipuja";
			} 

			// Dark-half caturdaSI (28) at midnight in lunar month index 9 (mAgha), marked on the
			// first such night only.
			if (tithiAtMidnight == 28 && lunarMonth.month == 9 && (tithiAtMidnight != prevMidnightTithiNum)) {
				if ( infoString == "" ) {
					infoString = "mahA SivarAtri, vEdyanAtha jayaMtI";
					reminderText = "Maha Shivaratri, Vaidyanath Jayanti";
				} else {
					infoString = infoString + ", mahA SivarAtri, vEdyanAtha jayaMtI";
					reminderText = reminderText + ", Maha Shivaratri, Vaidyanath Jayanti";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Maha Shivaratri is on " + " is " + midnightDay + "-" + midnightMonth1 + "-" + midnightYear + " : " + tithi_names[tithiAtMidnight] + "(" + tithiAtMidnight + ")");
				imageText = "lordshiva";
			}

			// The flag set by the previous call is read here before it is cleared and possibly set
			// again for today; reversing that order would put Gokulashtami on Janmastami itself.
			if (bPrevDayKrishnaJanmastami) {
				if ( infoString == "" ) {
					infoString = "gokulAShTamI, dahi hAMDi, nandotsava";
					reminderText = "Gokulashtami, Dahi Handi, Nandotsava";
				} else {
					infoString = infoString + ", gokulAShTamI, dahi hAMDi, nandotsava";
					reminderText = reminderText + ", Gokulashtami, Dahi Handi, Nandotsava";
				}
				if (imageText == null) {
					imageText = "lordkrishna";
				}
			}
			bPrevDayKrishnaJanmastami = false;

			// Dark-half aShTamI (22) at midnight in lunar month index 3 (SrAvaNa), marked on the
			// first such night only.
			if ( tithiAtMidnight == 22 && lunarMonth.month == 3 && (tithiAtMidnight != prevMidnightTithiNum)) {
				// Janmastami:
				if ( infoString == "" ) {
					infoString = "SrI kRShNa janmAShTamI";
					reminderText = "Sri Krishna Janmastami";
				} else {
					infoString = infoString + ", SrI kRShNa janmAShTamI";
					reminderText = reminderText + ", Sri Krishna Janmastami";
				}		
				// The festivities follow on the next day
				bPrevDayKrishnaJanmastami = true;
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Shri Krishna Janmastami is on " + " is " + midnightDay + "-" + midnightMonth1 + "-" + midnightYear + " : " + tithi_names[tithiAtMidnight] + "(" + tithiAtMidnight + ")");

				imageText = "lordkrishna";
			}


			// Vara Mahalakshmi vrata day:
			if ( weekdayToday == 6 && (lunarMonth.month == 3) && (tithiNum < 15 && tithiNum >= 8) && !bVrddhiDay) {
				// Reached on a Friday (6) in lunar month index 3 when the sunrise tithi is bright
				// navamI to pUrNimA (8-14) and the day is not a vRddhi repeat; the image always
				// replaces an earlier one.
				if ( (infoString != null) && (infoString != "") ) {
					infoString = infoString + ", SrI vara mahAlakShamI (varadalakShmI) vrata";
					reminderText = reminderText + ", Vara Mahalakshmi Vrat";
				} else {
					infoString = "SrI vara mahAlakShamI (varadalakShmI) vrata";
					reminderText = "Vara Mahalakshmi Vrat";
				}
				imageText = "mahalakshmi";
			}

			// Vaikuntha Ekadashi (Tamil Nadu, some regions):
			if ( (tithiNum == 10) && (solar_month == 8) ) {

				// Reached when the sunrise tithi is bright ekAdaSI (10) and calculateSolarMonth
				// returned 8; this rule sets its own image.
				if ( infoString == "" ) {
					infoString = "vEkuNTha ekAdaSI (da. BA.)";
					reminderText = "Vaikunta Ekadashi (South India)";
				} else {
					infoString = infoString + ", vEkuNTha ekAdaSI (da. BA.)";
					reminderText = reminderText + ", Vaikunta Ekadashi (South India)";
				}

				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Vaikuntha Ekadashi is on " + " is " + date + "-" + month  + "-" + _year + " : " + tithi_names[tithiNum] + "(" + tithiNum + ")");
				imageText = "venkateshwara";
			}

			// Bright caturthI (3) at sunrise or as a skipped tithi; no image is set.
			if (tithiNum == 3 || offsetTithi == 3) {
				if ( infoString == "" ) {
					infoString = "vinAyakI caturthi";
					reminderText = "Vinayaki Chaturthi";
				} else {
					infoString = infoString + ", vinAyakI caturthi";
					reminderText = reminderText + ", Vinayaki Chaturthi";
				}
			}

			// sAvana maMgalAgOrI (Tuesdays of SrAvaNa, for both poorNimAnta and amAnta months)
			if (((lunarMonth.month == 2 && tithiNum > 14 ) || (lunarMonth.month == 3 && tithiNum <= 14)) && (weekdayToday == 3)) {
				// Lunar month 2 in the dark half plus lunar month 3 in the bright half are exactly
				// the days shown as SrAvaNa after the month-name shift above. Weekday 3 is
				// Tuesday, and the image is used only if none is set yet.
				if ( infoString == "" ) {
					infoString = "maMgalA gOrI vrata";
					reminderText = "Mangala Gouri Vrata";
				} else {
					infoString = infoString + ", maMgalA gOrI vrata";
					reminderText = reminderText + ", Mangala Gouri Vrata";
				}
				if (imageText == null) {
					imageText = "mangalagouri";
				}
			}

			// sAvana somavAra (Mondays of SrAvaNa, for both poorNimAnta and amAnta months)
			if (((lunarMonth.month == 2 && tithiNum > 14 ) || (lunarMonth.month == 3 && tithiNum <= 14)) && (weekdayToday == 2)) {
				// Same SrAvaNa span as the rule above, on Mondays (2); the Shiva image is used
				// only if no image is set yet.
				if ( infoString == "" ) {
					infoString = "sAvana somavAra";
					reminderText = "Sawan Somavar";
				} else {
					infoString = infoString + ", sAvana somavAra";
					reminderText = reminderText + ", Sawan Somavar";
				}
				if (imageText == null) {
					imageText = "lordshiva";
				}
			}

			// saptamI of either half (6 or 21), at sunrise or skipped, on a Sunday (1).
			if ( (tithiNum == 6 || offsetTithi == 6 || tithiNum == 21 || offsetTithi == 21) && (weekdayToday == 1) ) {
				if ( infoString == "" ) {
					infoString = "BAnu saptamI";
					reminderText = "Bhanu Saptami";
				} else {
					infoString = infoString + ", BAnu saptamI";
					reminderText = reminderText + ", Bhanu Saptami";
				}
				if (imageText == null) {
					imageText = "suryanarayana";
				}
			}

			// trayodaSI of either half (12 or 27), at sunrise or skipped, on a Saturday (7); no
			// image is set.
			if ( (weekdayToday == 7) && (tithiNum == 12 || tithiNum == 27 || offsetTithi == 12 || offsetTithi == 27) ) {
				if ( infoString == "" ) {
					infoString = "Sani trayodaSi";
					reminderText = "Shani Trayodashi";
				} else {
					infoString = infoString + ", Sani trayodaSi";
					reminderText = reminderText + ", Shani Trayodashi";
				}				
			}

			// Somavati / Bhoumavati amAvasyA:
			if (tithiNum == 29 || offsetTithi == 29) {
				// amAvasyA on any weekday other than Monday (2) or Tuesday (3) adds nothing here.
				if ( infoString == "" ) {
					if ( weekdayToday == 2 ) {
						infoString = "somavatI amAvasyA"; 
						reminderText = "Somavati Amavasya"; 
					} else if ( weekdayToday == 3 ) {
						infoString = "BOmavatI amAvasyA";
						reminderText = "Bhoumavati Amavasya";						
					}
				} else {
					if ( weekdayToday == 2 ) {
						infoString = infoString + ", somavatI amAvasyA";	
						reminderText = reminderText + ", Somavati Amavasya";
					} else if ( weekdayToday == 3 ) {
						infoString = infoString + ", BOmavatI amAvasyA";
						reminderText = reminderText + ", Bhoumavati Amavasya";
					}
				}
			}   


			// Smartha/sarvatra/Vaishnava ekAdaShI:
			int tithiTwoHoursBeforeSunrise = (int) astroCalCore.calculateTithi(date, month, year, sunriseTime - 2, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);

			// Uses the tithi two hours before sunrise as well as the tithi at sunrise:
			if ( (tithiNum == 10 && tithiTwoHoursBeforeSunrise == 10) || (tithiNum == 25 && tithiTwoHoursBeforeSunrise == 25) ) {
				// Example: if ekAdaSI starts at 5:00 and sunrise is at 6:30, then 4:30 is still
				// daSamI, so the day is smArta. If ekAdaSI held at both 4:30 and 6:30, it is
				// sarvatra. If ekAdaSI ends at 6:00, then 4:30 is ekAdaSI but sunrise is dvAdaSI,
				// so the vaiShNava branch names that day. Only one of the three branches can run.
				if ( infoString == "" ) {
					infoString = "sarvatra ekAdaSI";
					reminderText = "Sarvatra Ekadashi";
				} else {
					infoString = infoString + ", sarvatra ekAdaSI";
					reminderText = reminderText + ", Sarvatra Ekadashi";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Sarvatra Ekadashi is on " + " is " + date + "-" + month  + "-" + year + " : " + tithi_names[tithiNum] + "(" + tithiNum + ")");												
			} else if ( (tithiNum == 10) || (tithiNum == 25) ) {
				if ( infoString == "" ) {
					infoString = "smArta ekAdaSI";
					reminderText = "Smarta Ekadashi";
				} else {
					infoString = infoString + ", smArta ekAdaSI";
					reminderText = reminderText + ", Smarta Ekadashi";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Smarta Ekadashi is on " + " is " + date + "-" + month  + "-" + year +  " : " + tithi_names[tithiNum] + "(" + tithiNum + ")");
			} else if ( (tithiTwoHoursBeforeSunrise == 10) || (tithiTwoHoursBeforeSunrise == 25) ) {		
				if ( infoString == "" ) {
					infoString = "SrI vEShNava ekAdaSi";
					reminderText = "Shri Vaishnava Ekadashi";
				} else {
					infoString = infoString + ", SrI vEShnava ekAdaSi";
					reminderText = reminderText + ", Shri Vaishnava Ekadashi";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Vaishnava Ekadashi is on " + " is " + date + "-" + month  + "-" + year + " : " + tithi_names[tithiNum] + "(" + tithiNum + ")");
			}			

			// Angaraki Shankashti Chaturthi:
			int tithiAtMoonrise = (int) astroCalCore.calculateTithi(date, month, year, moonriseTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);

			// 18 is caturthI of the dark half. It is suppressed when the previous day's value was
			// also 18. A caturthI that holds at no moonrise, 17 on the previous day and 19 today,
			// counts today.
			if ( (tithiAtMoonrise == 18 || (tithiAtMoonrise == 19 && prevMoonriseTithiNum == 17)) && (tithiAtMoonrise != prevMoonriseTithiNum)) {
				// Weekday 3 (Tuesday) makes it aMgArakI; the ganesha image is used only if none is
				// set yet.
				if ( infoString == "" ) {
					if ( weekdayToday == 3 ) {
						infoString = "aMgArakI saMkaShTI caturthI";
						reminderText = "Angaraki Shankashti Chaturthi";												
					} else {
						infoString = "saMkaShTI caturthI";
						reminderText = "Shankashti Chaturthi";												
					}
				} else {
					if ( weekdayToday == 3 ) {
						infoString = infoString + ", aMgArakI saMkaShTI caturthI";	
						reminderText = reminderText + ", Angaraki Shankashti Chaturthi";						
					} else {
						infoString = infoString + ", saMkaShTI caturthI";	
						reminderText = reminderText + ", Shankashti Chaturthi";						
					}
				}
				if (imageText == null) {
					imageText = "lordganesha";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Shankashti Chaturthi is on " + " is " + date + "-" + month  + "-" + year +  " : " + tithi_names[tithiAtMoonrise] + "(" + tithiAtMoonrise + ")");
			}

			// Pradosha vratam - Soma, Mangala and Shani pradosha:
			int tithiAtSunset = (int) astroCalCore.calculateTithi(date, month, year, sunsetTime, LONGITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);

			// trayodaSI (12 or 27) at sunset, marked on the first evening only when it lasts
			// across two sunsets. The name follows the weekday: Monday, Tuesday or Saturday,
			// otherwise plain pradoSha.
			if ( (tithiAtSunset == 12 || tithiAtSunset == 27)  && (tithiAtSunset != prevSunsetTithiNum)) {
				if ( infoString == "" ) {
					if ( weekdayToday == 2 ) {
						infoString = "soma pradoSha";
						reminderText = "Soma Pradosh";
					} else if (weekdayToday == 3 ) {
						infoString = "BOma pradoSha";
						reminderText = "Bhouma Pradosh";
					} else if (weekdayToday == 7 ) {
						infoString = "Sani pradoSha";
						reminderText = "Shani Pradosh";
					} else {
						infoString = "pradoSha";
						reminderText = "Pradosh";
					}
				} else {
					if ( weekdayToday == 2 ) {
						infoString = infoString + ", soma pradoSha";
						reminderText = reminderText + ", Soma Pradosh";						
					} else if (weekdayToday == 3 ) {
						infoString = infoString + ", BOma pradoSha";
						reminderText = reminderText + ", Bhouma Pradosh";						
					} else if (weekdayToday == 7 ) {
						infoString = infoString + ", Sani pradoSha";
						reminderText = reminderText + ", Shani Pradosh";						
					} else {
						infoString = infoString + ", pradoSha";
						reminderText = reminderText + ", Pradosh";						
					}
				}
				if (imageText == null) {
					imageText = "lordshiva";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Pradosh is on " + " is " + date + "-" + month  + "-" + year + " : " + tithi_names[tithiAtSunset] + "(" + tithiAtSunset + ")");
			}

			// Lohri/ Bhogi:
			if ( (monthNum == 0) && (date == astroCalCore.shankranti[monthNum].date - 1) ) {
				// Reached in January on the day before shankranti[0].date. That array must already
				// be filled, which populateDB does before inserting any row.
				if ( infoString == "" ) {
					infoString = "lohiDI, Bogi(da.BA.)";
					reminderText = "Lohri, Bhogi";
				} else {
					infoString = infoString + ", lohiDI, Bogi(da.BA.)";
					reminderText = reminderText + ", Lohri, Bhogi";
				}
				if (imageText == null) {
					imageText = "bhogi";
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Bhogi is on " + " is " + date + "-" + month  + "-" + year);
			}			

			// cEtra (11) bright pratipadA (0) at sunrise. The era numbers are fixed offsets from
			// the Gregorian year: for 2024, Vikram Samvat is 2024 + 57 = 2081 and Kalyatitabda is
			// 2024 + 3101 = 5125.
			if ( (lunarMonth.month == 11) && (tithiNum == 0) ) {
				// Vikram samvat (hindi new year)
				int vikramSamvat = year - 2000 + 2056 + 1;
				int kalyatitabda = year - 2000 + 5100 + 1; 
				if ( infoString == "" ) {
					infoString = "vikrama samvat " + vikramSamvat +" prAraMBa, kalyAtItAbdaH " + kalyatitabda + " prAraMBa";
					reminderText = "Vikram Samvat " + vikramSamvat + " starts, Kalyatitabda " + kalyatitabda + " starts";
				} else {
					infoString = infoString + ", vikrama samvat " + vikramSamvat +" prAraMBa, kalyAtItAbdaH " + kalyatitabda + " prAraMBa";
					reminderText = reminderText + ", Vikram Samvat " + vikramSamvat + " starts, Kalyatitabda " + kalyatitabda + " starts";	
				}
			}

			// These are saved only inside the non-adhika branch, so across an adhika month they
			// keep the value from the last day before it.
			prevSunsetTithiNum = tithiAtSunset;
			prevMoonriseTithiNum = tithiAtMoonrise;
			prevMidnightTithiNum = tithiAtMidnight;
		}
		
		// Fasting for ambubAchI Yatra - start of monsoon when devi menstruates:
		int sunNakshatraInPosition = sunNakshatraPosition(sunsetTime, date, monthNum, _year);
		// The sun's nakshatra is taken at sunset; monthNum is 0-based here and
		// sunNakshatraPosition adds 1. Both today's and yesterday's positions must be valid, so
		// neither the first processed day nor the day after a failed longitude can start the
		// yatra.
		if ((sunNakshatraInPosition > -1) && (prevDaySunNakshatra > -1)) {
			// Fires on the single day the sun's nakshatra changes to 5 (ArdrA); unlike the block
			// above, this rule also runs in adhika months.
			if ( (prevDaySunNakshatra != sunNakshatraInPosition) && (sunNakshatraInPosition == 5) ) {
				// Start of ambubachi festival from the day when sun enters Ardra	
				if ( infoString == "" ) {
					infoString = "devI kAmAkShA ambubAcI yAtrA AraMBa (asama)";
					reminderText = "Ambubachi Yatra of  Starts (Assam)";			
				} else {
					infoString = infoString + ", devI kAmAkShA ambubAcI yAtrA AraMBa (asama)";
					reminderText = reminderText + ", Ambubachi Yatra Starts (Assam)";			
				}
				if (MainActivity.LOGGING) Log.d(MainActivity.LOGTAG, "CalendarDBGenerator: Ambubachi is on " + " is " + date + "-" + month  + "-" + year);
				imageText = "maakamaksha";
			} 
		}
		// Stored even when it is -1, so a failure blocks the next day's comparison.
		prevDaySunNakshatra = sunNakshatraInPosition;
		
		// Various micellaneous festivals:
		
		// Friendship Day - First Sunday in August:
		if (month == 8 && weekdayToday == 1 ) {
			// month is 1-based here, so 8 is August and weekday 1 is Sunday. The first Sunday must
			// fall in days 1-7.
			if ( date <= 7 ) {
				if ( infoString == "" ) {
					infoString = "PreNDaSipa De";
					reminderText = "Friendship Day";			
				} else {
					infoString = infoString + ", PreNDaSipa De";  
					reminderText = reminderText + ", Friendship Day";			
				}				
			}
		} else if (month == 6 && weekdayToday == 1) {
			// Father's day - Third Sunday in June:
			if ( date >= 15 && date <= 21 ) {
				// The third Sunday is the only Sunday in days 15-21.
				if ( infoString == "" ) {
					infoString = "pitR divasa";
					reminderText = "Father's Day";			
				} else {
					infoString = infoString + ", pitR divasa";  
					reminderText = reminderText + ", Father's Day";			
				}				
			}
		} else if (month == 5 && weekdayToday == 1) {
			// Mother's day - Second Sunday in May:
			if ( date >= 8 && date <= 14 ) {
				// The second Sunday is the only Sunday in days 8-14.
				if ( infoString == "" ) {
					infoString = "mAtR divasa";
					reminderText = "Mother's Day";			
				} else {
					infoString = infoString + ", mAtR divasa"; 
					reminderText = reminderText + ", Mother's Day";			
				}				
			}			
		}
		
		// Indian new year:
		if (month == 3 && ((date == 22 && daysOfMonth[1] == 28) || (date == 21 && daysOfMonth[1] == 29))) {
			// Marks March 22 in common years and March 21 in leap years. The Shaka year is year -
			// 78; for 2024 that gives 1946.
			int shaka_new_year = year - 2000 + 1921 + 1;
			if ( infoString == "" ) {
				infoString = "rAShTrIya navavarSha, Saka saM " + shaka_new_year + " prAramBa";
				reminderText = "Indian New Year, Shaka year " + shaka_new_year + " starts";			
			} else {
				infoString = infoString + ", rAShTrIya navavarSha, Saka saM " + shaka_new_year + " prAramBa";
				reminderText = reminderText + ", Indian New Year, Shaka year " + shaka_new_year + " starts";							
			}
		}
		
		if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarDBGenerator:" + "(" + solar_month + ", " + solar_date + ") " + indian_month_names[lunarMonth.month] + " " + month_and_paksha + " " + tithi + ", " + rashi + ", " + nakshatra + ": " + infoString);

		// Updated last, after every check that compares with yesterday's tithi, so the next call
		// sees today's value.
		prevTithiNum = tithiNum;

		// month_and_paksha goes to the Paksha column; sunrise, sunset and moonrise are stored as
		// the decimal-hour doubles computed above.
		initialValues.put(KEY_PAKSHA, month_and_paksha);
		initialValues.put(KEY_TITHI, tithi);
		initialValues.put(KEY_RASI, rashi);
		initialValues.put(KEY_NAKSHATRA, nakshatra);
		initialValues.put(KEY_INFO, infoString);
		initialValues.put(KEY_IMAGE, imageText);
		initialValues.put(KEY_REMINDER_TEXT, reminderText);
		initialValues.put(KEY_SUNRISE, sunriseTime);
		initialValues.put(KEY_SUNSET, sunsetTime);	
		initialValues.put(KEY_MOONRISE, moonriseTime);	
		
		// insert returns -1 on failure. That case is only logged and the method still returns
		// true, so populateDB carries on with the next date.
		if ( calendarDB.insert(dbTableName, null, initialValues) == -1) {
			if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "insertRow failed !!!");
		}
		
		return true;
	}
	
	/**
	 * Returns the sun's nakshatra index 0-26 at the given hour, or -1 when calcPlanetLongitude
	 * returns -1 or less; month is 0-based and passed to AstroCalCore as 1-12.
	 */
	private int sunNakshatraPosition(double time, int date, int month, int year) {
		// This is needed for calculating ambubachi etc.

		int nakshatraPosition;

		// Each call creates its own AstroCalCore instead of using the instance given to insertRow.
		AstroCalCore astroCalCore = new AstroCalCore();
		
		if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "sunNakshatraPosition: Date and Time - " + date + "/" + (month + 1) + "/" + year + ", " + time);

		// Sun longitude:
		double sunlong = astroCalCore.calcPlanetLongitude(date, (month + 1), year, time, TIMEZONE_FOR_ASTRO_CAL, 0);

		if ( sunlong > -1) {  // Valid longitude
			// Example: 70 degrees gives 70 * 27 / 360 = 5.25, truncated to 5, ArdrA.
			nakshatraPosition = (int)(sunlong * 27.0/360.0);
		} else {
			if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "sunNakshatraPosition: Error occurred, no longidude returned - " + sunlong);
			nakshatraPosition = -1;
		}

		return nakshatraPosition; 
	}
	
	/**
	 * Fills all twelve month tables for _year. open() must have succeeded first, otherwise the
	 * first insertRow returns false and so does this method.
	 */
	public boolean populateDB() {
		
		AstroCalCore astroCalCore = new AstroCalCore();
		
		int month = 0;		
		// Both yearly precomputations run on the shared AstroCalCore before the loop, because
		// every insertRow call gets this instance and reads its shankranti dates for Lohri.
		astroCalCore.calculatePresentYearShankrantis(_year, TIMEZONE_FOR_ASTRO_CAL);
		astroCalCore.populatePoornimaAmavasyaDates(_year, LONGITUDE_FOR_ASTRO_CAL, LATTITUDE_FOR_ASTRO_CAL, TIMEZONE_FOR_ASTRO_CAL);
		boolean bRetValue = false;        // ret value
		// Dates are visited in calendar order from 1 January, since insertRow compares each day
		// with the previous one through the prev* fields; month counts 0-11 alongside the loop.
		for (int daysInMonth: daysOfMonth) {
			for (int date = 1; date <= daysInMonth; date++) {
				bRetValue = insertRow(month, date, astroCalCore);
				// Stops at the first false and leaves rows already inserted in place.
				if (!bRetValue)
					return false;
			}
			month++;
		}   
		
		// The copy goes to the public Downloads directory and keeps the database file name.
		String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
		// Removing the file name from the database path leaves its directory with a trailing
		// separator, which copyFile concatenates directly; replace removes every occurrence of the
		// name.
		String dbPath = context.getDatabasePath(sCalendarDbName).getAbsolutePath().replace(sCalendarDbName, "");
		
		if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "populateDB: copied DB file output path = " + outputPath);
		
		// Copy failures are logged inside copyFile and do not change the true result.
		copyFile(dbPath, sCalendarDbName, outputPath); 
		
		System.gc();
		
		return true;
	}
	
	/**
	 * Copies dirIn + fileName to dirOut + fileName in 1024-byte chunks and creates dirOut if it is
	 * missing. Both directory strings must end with a separator, because the paths are joined by
	 * plain concatenation.
	 */
	private void copyFile(String dirIn, String fileName, String dirOut) {
		
		try {
			
			File f = new File(dirOut);
			if (!f.exists()) {
				f.mkdirs();
			}
			
			InputStream is = new FileInputStream(dirIn + fileName);
			OutputStream os = new FileOutputStream(dirOut + fileName);
			
			byte[] buff = new byte[1024];
			int length = 0;
			int bytesCopied = 0;
			// read returns -1 at end of file; only length bytes of each chunk are written, so a
			// short final chunk is copied exactly.
			while ((length = is.read(buff)) != -1) {
				os.write(buff, 0, length);
				bytesCopied += length;
			}
			
			if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "populateDB: Bytes copied = " + bytesCopied);
			
			is.close();
			os.flush();
			os.close();
			
		} catch (FileNotFoundException ex) {
			// Any failure is logged with the exception message and not rethrown, so the caller
			// cannot tell whether the copy happened.
			Log.e(MainActivity.LOGTAG, ex.getMessage());
		}
		
		catch(Exception e) {
			
			Log.e(MainActivity.LOGTAG, e.getMessage());
		}
		
		
	}
}
