/*
 * Lets the user pick a month and a year from two spinners, both starting at today's date. The
 * spinner listeners write the chosen position into the year and month fields. OK reads those
 * fields and returns them as int extras under GOTO_YEAR_TAG and GOTO_MONTH_TAG with RESULT_OK.
 * Cancel returns RESULT_CANCELED with no extras. Button and text colours come from MainActivity's
 * theme arrays.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;

public class GotoMonthYearActivity extends Activity {
	
	/**
	 * Extra keys that the calling activity reads from the result intent.
	 */
	public static String GOTO_YEAR_TAG = "year";
	public static String GOTO_MONTH_TAG = "month";
	
	/**
	 * The current selection, first today's date and then whatever the spinners report; month is
	 * 0-based like Calendar.MONTH.
	 */
	int year, month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_goto);
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		RelativeLayout root_layout = (RelativeLayout)findViewById(R.id.goto_layout);
		final int textColor = ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]);
		
		Spinner spinnerYear = (Spinner)findViewById(R.id.spinner_year);

		// <starting year> + 150 years
		final int startingYear = 1940;
		// 150 entries cover 1940 through 2089.
		Integer[] years = new Integer[150];
		for(int i=0 ; i<150 ; i++) {
			years[i] = startingYear + i;
		}

		// Creating adapter for spinner
		ArrayAdapter<Integer> dataAdapterYear = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, years);
		
		// Drop down layout style - list view with radio button
		dataAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerYear.setAdapter(dataAdapterYear);
		// getPosition matches the boxed year by value, so 2024 selects position 84.
		spinnerYear.setSelection(dataAdapterYear.getPosition(year));

		spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean bFirstTime = true;
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// Maps the position back to a year, for example 84 gives 1940 + 84 = 2024.
				year = startingYear + position;
				if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG,"Selected year " + year);
				((TextView) v).setTextColor(textColor);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});		
		
		Spinner spinnerMonth = (Spinner)findViewById(R.id.spinner_month);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MainActivity.months);
		// Drop down layout style - list view with radio button
		dataAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerMonth.setAdapter(dataAdapterMonth);
		// The month position is used directly as the 0-based month, so MainActivity.months must be
		// ordered like Calendar.MONTH.
		spinnerMonth.setSelection(month);

		spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// Stored as a 0-based index and sent unchanged in the result.
				month = position;
				if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG,"Selected month " + MainActivity.months[month]);

				((TextView) v).setTextColor(textColor);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		
		Button bOK= (Button)findViewById(R.id.btn_ok);
		bOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pass month and year to main activity that started this activity
				Intent intent = new Intent();
				intent.putExtra(GOTO_YEAR_TAG, year);
				intent.putExtra(GOTO_MONTH_TAG, month);
				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		Button bCancel = (Button)findViewById(R.id.btn_cancel);
		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// Each button gets half the display width in pixels.
		int width = display.getWidth();
		bOK.setWidth(width/2);
		bCancel.setWidth(width/2);		

		root_layout.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);

		// The third column of the theme row names the button drawable, which is looked up by name.
		String buttonID = MainActivity.themes[MainActivity.theme][2];//Button backgrounds 
		
		int id = getResources().getIdentifier(buttonID, "drawable", getPackageName());
		bOK.setBackgroundResource(id);
		bCancel.setBackgroundResource(id);
		
		bOK.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
		bCancel.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
	}
}
