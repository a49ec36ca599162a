/*
 * Collects the birth inputs for a horoscope on one screen of spinners and a name field, and hands
 * them back through setResult. onCreate loads the place arrays, works out the starting values from
 * today or from the extras, builds each spinner with that selection, and then wires the buttons.
 * One shared selection listener keeps the day spinner in step with the chosen year and month, and
 * keeps the details line in step with the chosen place. Spinner positions stand for the values
 * themselves.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birth details for the horoscope: name, date, time and a place from the shipped list
 * (res/values/places.xml). Started with the HIN_ extras it shows them, without them today's date,
 * the time now and the first place. OK returns all twelve extras, Cancel RESULT_CANCELED.
 */
public class HoroscopeInputActivity extends Activity {

	/**
	 * Year at spinner position 0. Position p is year 1900 + p, so 1985 sits at position 85.
	 */
	public static final int STARTING_YEAR_FOR_HOROSCOPE = 1900;

	/**
	 * These keys name the extras in both directions: onCreate reads them from the starting intent,
	 * and OK writes them into the result.
	 */
	public static String HIN_YEAR_TAG = "hin_year";
	// Zero-based, as Calendar.MONTH
	public static String HIN_MONTH_TAG = "hin_month";
	public static String HIN_DATE_TAG = "hin_date";
	public static String HIN_HOUR_TAG = "hin_hour";
	public static String HIN_MINUTE_TAG = "hin_minute";
	public static String HIN_LONGITUDE_TAG = "hin_longitude";
	public static String HIN_LATITUDE_TAG = "hin_latitude";
	// Hours east of UTC
	public static String HIN_TIMEZONE_TAG = "hin_timezone";
	public static String HIN_NAME_TAG = "hin_name";
	public static String HIN_PLACE_TAG = "hin_place";
	public static String HIN_COUNTRY_TAG = "hin_country";
	/**
	 * The place's row in the place arrays. It comes back in the result so that a later start can
	 * show the same place.
	 */
	public static String HIN_PLACE_INDEX_TAG = "hin_place_index";

	private Spinner spinnerYear, spinnerMonth, spinnerDate, spinnerHour, spinnerMinute, spinnerPlace;
	private TextView placeDetailsView;
	/**
	 * Parallel arrays from resources: one index picks the same place in each. Every array must
	 * have the same length and order as place_names.
	 */
	private String[] placeNames, placeCountries, placeLatitudes, placeLongitudes, placeTimeZones;
	/**
	 * The heading colour, used for the labels, the buttons and the item each spinner shows.
	 */
	private int textColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horoscope_input);

		Resources res = getResources();
		placeNames = res.getStringArray(R.array.place_names);
		placeCountries = res.getStringArray(R.array.place_countries);
		placeLatitudes = res.getStringArray(R.array.place_latitudes);
		placeLongitudes = res.getStringArray(R.array.place_longitudes);
		placeTimeZones = res.getStringArray(R.array.place_time_zones);

		// Defaults: today, now and the first place
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		int thisYear = cal.get(Calendar.YEAR);
		int year = thisYear;
		// Calendar.MONTH is 0-based, which matches the position in the month spinner.
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int placeIndex = 0;
		String name = "";

		// The change-inputs menu of HoroscopeActivity passes the inputs shown there
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each getInt keeps the default when its key is absent, so partial extras still give a
			// full set of values.
			year = extras.getInt(HIN_YEAR_TAG, year);
			month = extras.getInt(HIN_MONTH_TAG, month);
			date = extras.getInt(HIN_DATE_TAG, date);
			hour = extras.getInt(HIN_HOUR_TAG, hour);
			minute = extras.getInt(HIN_MINUTE_TAG, minute);
			placeIndex = extras.getInt(HIN_PLACE_INDEX_TAG, placeIndex);
			// The name field stays empty unless the extras carry a name.
			name = extras.getString(HIN_NAME_TAG, name);
		}
		if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeInputActivity: Showing "
				+ date + "-" + (month + 1) + "-" + year + " " + hour + ":" + minute
				+ ", Name: " + name + ", Place index: " + placeIndex);

		View root_layout = findViewById(R.id.hin_layout);
		textColor = ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]);
		int fontColor = ContextCompat.getColor(this, MainActivity.theme_font_color[MainActivity.theme]);

		final EditText nameText = (EditText)findViewById(R.id.hin_name);
		nameText.setText(name);
		nameText.setTextColor(fontColor);
		nameText.setHintTextColor(fontColor);

		// Years STARTING_YEAR_FOR_HOROSCOPE through this year, one per spinner position
		Integer[] years = new Integer[thisYear - STARTING_YEAR_FOR_HOROSCOPE + 1];
		// Example: in 2024 the array has 125 entries, 1900 to 2024, and later years are not
		// offered.
		for (int i = 0; i < years.length; i++) {
			years[i] = STARTING_YEAR_FOR_HOROSCOPE + i;
		}
		// The position is the year minus 1900.
		spinnerYear = makeSpinner(R.id.hin_spinner_year, years, year - STARTING_YEAR_FOR_HOROSCOPE);
		spinnerMonth = makeSpinner(R.id.hin_spinner_month, MainActivity.months, month);
		// The day spinner is built through setDays, because its item count depends on the year and
		// month. spinnerYear and spinnerMonth must therefore already hold their selections at this
		// point.
		spinnerDate = (Spinner)findViewById(R.id.hin_spinner_date);
		// Day 1 is position 0.
		setDays(date - 1);
		// The listener is attached here because setDays goes through setItems, which attaches
		// none.
		spinnerDate.setOnItemSelectedListener(selectionListener);
		// numbers(24) gives "00" to "23", so the position equals the hour.
		spinnerHour = makeSpinner(R.id.hin_spinner_hour, numbers(24), hour);
		spinnerMinute = makeSpinner(R.id.hin_spinner_minute, numbers(60), minute);
		spinnerPlace = makeSpinner(R.id.hin_spinner_place, placeNames, placeIndex);

		placeDetailsView = (TextView)findViewById(R.id.hin_place_details);
		placeDetailsView.setTextColor(fontColor);
		// Fills the details line for the starting place.
		showPlace(placeIndex);

		int[] labels = {R.id.hin_name_label, R.id.hin_date_label, R.id.hin_time_label, R.id.hin_place_label};
		for (int label : labels) {
			((TextView)findViewById(label)).setTextColor(textColor);
		}

		Button bOK = (Button)findViewById(R.id.hin_btn_ok);
		bOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name of only spaces counts as empty. The toast leaves
				// the screen open.
				String name = nameText.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(HoroscopeInputActivity.this, R.string.hin_enter_name, Toast.LENGTH_SHORT).show();
					return;
				}
				// This one index is used for all five place arrays.
				int place = spinnerPlace.getSelectedItemPosition();
				// Pass the inputs to the horoscope activity that started this activity
				Intent intent = new Intent();
				// Reverses the position mapping: the year is 1900 + position and the day is
				// position + 1, while month, hour and minute are the positions themselves.
				intent.putExtra(HIN_YEAR_TAG, STARTING_YEAR_FOR_HOROSCOPE + spinnerYear.getSelectedItemPosition());
				intent.putExtra(HIN_MONTH_TAG, spinnerMonth.getSelectedItemPosition());
				intent.putExtra(HIN_DATE_TAG, spinnerDate.getSelectedItemPosition() + 1);
				intent.putExtra(HIN_HOUR_TAG, spinnerHour.getSelectedItemPosition());
				intent.putExtra(HIN_MINUTE_TAG, spinnerMinute.getSelectedItemPosition());
				// Latitude, longitude and time zone go out as doubles. Each resource entry must
				// parse with Double.parseDouble, or OK throws NumberFormatException.
				intent.putExtra(HIN_LONGITUDE_TAG, Double.parseDouble(placeLongitudes[place]));
				intent.putExtra(HIN_LATITUDE_TAG, Double.parseDouble(placeLatitudes[place]));
				intent.putExtra(HIN_TIMEZONE_TAG, Double.parseDouble(placeTimeZones[place]));
				intent.putExtra(HIN_NAME_TAG, name);
				intent.putExtra(HIN_PLACE_TAG, placeNames[place]);
				intent.putExtra(HIN_COUNTRY_TAG, placeCountries[place]);
				intent.putExtra(HIN_PLACE_INDEX_TAG, place);

				// The result is set before finish() so that the starting activity's
				// onActivityResult receives it.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		Button bCancel = (Button)findViewById(R.id.hin_btn_cancel);
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are sent with RESULT_CANCELED.
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Each button takes half of the display width.
		bOK.setWidth(width/2);
		bCancel.setWidth(width/2);

		root_layout.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);

		String buttonID = MainActivity.themes[MainActivity.theme][2];//Button backgrounds

		// Resolves the theme's button drawable name to its resource id.
		int id = getResources().getIdentifier(buttonID, "drawable", getPackageName());
		bOK.setBackgroundResource(id);
		bCancel.setBackgroundResource(id);

		bOK.setTextColor(textColor);
		bCancel.setTextColor(textColor);
	}

	// Fills the spinner with the items and selects the position
	private <T> Spinner makeSpinner(int spinnerId, T[] items, int position) {
		Spinner spinner = (Spinner)findViewById(spinnerId);
		setItems(spinner, items, position);
		spinner.setOnItemSelectedListener(selectionListener);
		return spinner;
	}

	private <T> void setItems(Spinner spinner, T[] items, int position) {
		// Items are shown through toString, so years and days appear as plain numbers and days are
		// not zero-padded.
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, android.R.layout.simple_spinner_item, items);
		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
	}

	// Colours the shown item; a new year or month changes the days offered, a new place its details
	private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// v is null when the spinner has no view for the selection yet.
			if (v != null) ((TextView) v).setTextColor(textColor);
			// This one listener serves all spinners and tells them apart by comparing parent with
			// the fields.
			if (parent == spinnerYear || parent == spinnerMonth) {
				// Passes the current day position so that setDays can keep the chosen day.
				setDays(spinnerDate.getSelectedItemPosition());
			} else if (parent == spinnerPlace) {
				showPlace(position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// 0 to count-1 as two-digit texts, e.g. minutes "00" to "59"
	private String[] numbers(int count) {
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			// Locale.US keeps ASCII digits whatever the device locale is: 5 gives "05".
			texts[i] = String.format(Locale.US, "%02d", i);
		}
		return texts;
	}

	// Offers the days of the chosen month and year, keeping the chosen day where it still exists:
	// 31 becomes 29 when February 2024 is chosen.
	private void setDays(int datePosition) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time and the other fields, so only the year, the month and day
		// 1 are set.
		cal.clear();
		cal.set(STARTING_YEAR_FOR_HOROSCOPE + spinnerYear.getSelectedItemPosition(), spinnerMonth.getSelectedItemPosition(), 1);
		// Example: February 2023 gives 28 and February 2024 gives 29.
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The same day count means the same items, so the adapter and the chosen day are left as
		// they are, for example when going from January to March.
		if (spinnerDate.getAdapter() != null && spinnerDate.getAdapter().getCount() == days) return;
		Integer[] dates = new Integer[days];
		for (int i = 0; i < days; i++) {
			dates[i] = i + 1;
		}
		// Trace: day 31 is position 30. With 29 days, min(30, 28) gives position 28, which is day
		// 29.
		setItems(spinnerDate, dates, Math.min(datePosition, days - 1));
	}

	// Shows the country, latitude, longitude and time zone of the place in that row
	private void showPlace(int index) {
		// Negative zones already start with '-', so only zero and positive zones get a "+": "5.5"
		// shows as "+5.5".
		double zone = Double.parseDouble(placeTimeZones[index]);
		placeDetailsView.setText(getString(R.string.hin_place_details, placeCountries[index],
				placeLatitudes[index], placeLongitudes[index], (zone >= 0 ? "+" : "") + placeTimeZones[index]));
	}
}
