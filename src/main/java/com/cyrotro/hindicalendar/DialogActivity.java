/*
 * Shows a themed dialog that asks the user to rate the app, share it or decline, then closes with
 * RESULT_OK after rate or share and RESULT_CANCELED after no-thanks. Colours and backgrounds come
 * from MainActivity's static theme arrays, indexed by MainActivity.theme. A "don't show again"
 * checkbox feeds the static flag bDontShowRateDialog. onCreate loads that flag from shared
 * preferences and onDestroy writes it back, so onCreate must have run before onDestroy to supply
 * the editor.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class DialogActivity extends Activity {
	
	Button btnRate;
	Button btnShare;
	Button btnNoThanks;
	/**
	 * Instance-level switch for the Info logs in this class; while false, those log calls are
	 * skipped.
	 */
	boolean LOGGING = false;

	private int width;
	
	private SharedPreferences pref = null;
	private SharedPreferences.Editor editor = null;

	public static String SHARED_PREF_KEY_DONT_SHOW_RATE_DIALOG = "DontShowRateDialog";
	/**
	 * Static so that other classes can read it; it is loaded in onCreate, can be set by the
	 * checkbox and is saved in onDestroy.
	 */
	public static Boolean bDontShowRateDialog = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dialog);
		
		RelativeLayout root_layout = (RelativeLayout)findViewById(R.id.rate_layout);
		TextView tv = (TextView)findViewById(R.id.tv_rate_caption);

		if (LOGGING) Log.i(MainActivity.LOGTAG, "Default text view font size = "+ tv.getTextSize());

		btnRate = (Button)findViewById(R.id.btn_rate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LOGGING) Log.i(MainActivity.LOGTAG, "onClick Clicked RATE IT button ");

				// rateTheApp catches the case where no app handles the store link, so the result
				// is still set and the dialog still finishes.
				rateTheApp();
				
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnShare = (Button)findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LOGGING) Log.i(MainActivity.LOGTAG, "onClick Clicked SHARE button ");
				
				// The chooser makes the user pick a share target each time instead of reusing a
				// default app.
				startActivity(Intent.createChooser(prepareShareIntent(), "Share the app"));
				
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnNoThanks = (Button)findViewById(R.id.btn_no_thanks);
		btnNoThanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LOGGING) Log.i(MainActivity.LOGTAG, "onClick Clicked NO THANKS button ");

				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// Each button gets half the display width in pixels, for example 540 on a 1080-pixel-wide
		// screen.
		width = display.getWidth();
		btnRate.setWidth(width/2);
		btnShare.setWidth(width/2);
		btnNoThanks.setWidth(width/2);
		
		root_layout.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
		tv.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
		tv.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

		// The third column of the theme row names a drawable, which getIdentifier resolves by name
		// at runtime to a resource id.
		String buttonID = MainActivity.themes[MainActivity.theme][2];//Button backgrounds 
		
		int id = getResources().getIdentifier(buttonID, "drawable", getPackageName());
		btnRate.setBackgroundResource(id);
		btnShare.setBackgroundResource(id);
		btnNoThanks.setBackgroundResource(id);
		btnRate.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
		btnShare.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
		btnNoThanks.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
		
		CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking the box sets the flag; unchecking it afterwards leaves it true.
				if (isChecked)
					bDontShowRateDialog = true;
			}
		});
		checkbox.setText(R.string.dont_show_dialog_message);
		checkbox.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));
		
		pref = getApplicationContext().getSharedPreferences(MainActivity.SHARED_PREF_NAME, MODE_PRIVATE);
		editor = pref.edit();
		// This overwrites the static flag with the stored value, false if never saved, before the
		// user can touch the checkbox.
		bDontShowRateDialog = pref.getBoolean(SHARED_PREF_KEY_DONT_SHOW_RATE_DIALOG, false);
	}
	
	void rateTheApp() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The market: scheme is handled by a store app; if none is installed, startActivity throws
		// the exception caught below.
		i.setData(Uri.parse("market://details?id=com.cyrotro.hindicalendar"));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e(MainActivity.LOGTAG, "DialogActivity: No app opens the store page");
		}
	}
	
	private Intent prepareShareIntent() {	
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		// Marks the share target so it is cleared from this task when the task is reset.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share this app...");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Please try this app - https://play.google.com/store/apps/details?id=com.cyrotro.hindicalendar");
		
		return shareIntent;
	}
	
	/**
	 * Derives a text size from screen width, for example 1080 px wide with scaledDensity 3 gives
	 * 1080/32 = 33.75, then 11.25, truncated to 11.
	 */
	public int getFontSize(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		int fontSize = (int)((widthPixels / 32f) / metrics.scaledDensity);
		if (LOGGING) Log.i(MainActivity.LOGTAG, "Display Metrices: widthPixels " + widthPixels + ", scaledDensity " + metrics.scaledDensity);
		return fontSize;
	}

	@Override
	public void onDestroy() {
		// Store the "don't show rate dialog" flag in shared preferences
		editor.putBoolean(SHARED_PREF_KEY_DONT_SHOW_RATE_DIALOG, bDontShowRateDialog); 
		// commit writes to disk synchronously before the activity is torn down.
		editor.commit();
		
		super.onDestroy();		
	}
}
