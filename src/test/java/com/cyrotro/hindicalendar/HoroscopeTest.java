/*
 * Runs the horoscope flow end to end. HoroscopeActivity starts HoroscopeInputActivity for a
 * result, and that result is fed back by hand. The test then checks the input summary and the
 * twelve chart lines against AstroCalCore's own numbers. Next the chart is saved as an
 * underscore-separated file in the external pictures directory, reopened in a new screen, deleted,
 * and shared. The other tests cover a saved file that cannot be opened, an empty name, and
 * cancelling the input screen.
 */
package com.cyrotro.hindicalendar;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The horoscope job: birth details in, chart and planet text out, then save, open, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

	@Test
	public void inputsGiveTheChartWhichSavesOpensDeletesAndShares() throws Exception {
		HoroscopeActivity horoscope = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
		// On create the horoscope screen asks for its inputs at once, so the first started
		// activity is the input screen.
		ShadowActivity.IntentForResult started = shadowOf(horoscope).getNextStartedActivityForResult();
		assertEquals(HoroscopeInputActivity.class.getName(), started.intent.getComponent().getClassName());

		// 15 January 1990, 14:30 at Ujjain
		HoroscopeInputActivity input = Robolectric.buildActivity(HoroscopeInputActivity.class, started.intent).setup().get();
		// The place's position is looked up in the place_names array, so the test follows that
		// array's order instead of a fixed index.
		int ujjain = Arrays.asList(input.getResources().getStringArray(R.array.place_names)).indexOf("Ujjain");
		((EditText) input.findViewById(R.id.hin_name)).setText("Asha Rani");
		// The year spinner starts at STARTING_YEAR_FOR_HOROSCOPE, so the position is an offset
		// from it. Month position 0 is January, date position 14 is the 15th, and the hour and
		// minute positions equal their values.
		select(input, R.id.hin_spinner_year, 1990 - HoroscopeInputActivity.STARTING_YEAR_FOR_HOROSCOPE);
		select(input, R.id.hin_spinner_month, 0);
		select(input, R.id.hin_spinner_date, 14);
		select(input, R.id.hin_spinner_hour, 14);
		select(input, R.id.hin_spinner_minute, 30);
		select(input, R.id.hin_spinner_place, ujjain);
		input.findViewById(R.id.hin_btn_ok).performClick();
		// With a name given, OK finishes the input screen with RESULT_OK and the chosen values in
		// its result intent.
		assertTrue(input.isFinishing());
		assertEquals(RESULT_OK, shadowOf(input).getResultCode());
		shadowOf(horoscope).receiveResult(started.intent, RESULT_OK, shadowOf(input).getResultIntent());

		// The summary shows a 1-based day and the month's name, and the zone 5.5 as GMT+5.5.
		assertEquals("Name: Asha Rani\nBirth place: Ujjain, India\nTime Zone: GMT+5.5\nBirth date: 15-January-1990"
				+ "\nBirth time: 14:30", text(horoscope, R.id.horoscope_input_text_view));
		String chart = text(horoscope, R.id.horoscope_text_view);
		String[] lines = chart.split("\n");
		// Eleven planet lines, the first being ravi, followed by the lagna line last.
		assertEquals(12, lines.length);
		AstroCalCore core = new AstroCalCore();
		// AstroCalCore takes a 1-based month and a decimal hour, so 14:30 becomes 14.5. The zone
		// is 5.5 and the last argument is 0.
		assertEquals(hindi("ravi: " + horoscope.convertLongitudeToRasiNakshatra(core.calcPlanetLongitude(15, 1, 1990, 14.5, 5.5, 0))), lines[0]);
		assertTrue(lines[0].startsWith(hindi("ravi: makara")));
		// The ascendant also needs the place's latitude 23.1793 and longitude 75.7849, the same
		// pair that appears in the saved file.
		assertEquals(hindi("lagna: " + horoscope.convertLongitudeToRasiNakshatra(
				core.calculateAscendant(15, 1, 1990, 14.5, 5.5, 23.1793, 75.7849))), lines[11]);
		// A copy of the drawn longitudes is taken so it can be compared after the chart is rebuilt
		// from the saved file.
		ArrayList<Double> longitudes = new ArrayList<>(((HoroscopeImageView) horoscope.findViewById(R.id.horoscope_image_view)).planetLongitudes);

		// Change inputs shows them again
		shadowOf(horoscope).clickMenuItem(R.id.change_inputs_menu);
		HoroscopeInputActivity again = Robolectric.buildActivity(HoroscopeInputActivity.class,
				shadowOf(horoscope).getNextStartedActivity()).setup().get();
		assertEquals("Asha Rani", ((EditText) again.findViewById(R.id.hin_name)).getText().toString());
		// The year spinner holds Integer items, so its selection equals the boxed 1990.
		assertEquals(1990, ((Spinner) again.findViewById(R.id.hin_spinner_year)).getSelectedItem());
		assertEquals(ujjain, ((Spinner) again.findViewById(R.id.hin_spinner_place)).getSelectedItemPosition());

		// Save as asha.bga
		shadowOf(horoscope).clickMenuItem(R.id.save_menu);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) save.findViewById(R.id.fileName)).setText("asha");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that any work the positive button posts runs before the file
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(horoscope.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "asha.bga");
		// Fields in order: year, 0-based month, day, hour, minute, longitude, latitude, zone,
		// name, place, country, place index. The separator is "_", which is why a name containing
		// it cannot be read back.
		assertEquals("1990_0_15_14_30_75.7849_23.1793_5.5_Asha Rani_Ujjain_India_" + ujjain,
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// Open it in a new horoscope screen: the chart comes back
		HoroscopeActivity reopened = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
		// Drops the input screen that the new horoscope screen starts on create, so the menu
		// drives it instead.
		shadowOf(reopened).getNextStartedActivity();
		shadowOf(reopened).clickMenuItem(R.id.open_menu);
		// Item 0 is the only saved file, so choosing it loads that chart.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(text(reopened, R.id.horoscope_input_text_view).startsWith("Name: Asha Rani\nBirth place: Ujjain, India"));
		assertEquals(chart, text(reopened, R.id.horoscope_text_view));
		// The reopened chart must match both the text lines and the drawn longitudes, so the save
		// kept everything both need.
		assertEquals(longitudes, ((HoroscopeImageView) reopened.findViewById(R.id.horoscope_image_view)).planetLongitudes);

		// Delete it
		shadowOf(reopened).clickMenuItem(R.id.delete_menu);
		// The delete list shows the same files; choosing item 0 removes the only saved file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(file.exists());

		// Cancel in the save dialog saves nothing
		shadowOf(reopened).clickMenuItem(R.id.save_menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty directory shows both that the delete worked and that cancel wrote no file.
		assertEquals(0, file.getParentFile().list().length);

		// Share as text: both texts go to the chooser
		shadowOf(reopened).clickMenuItem(R.id.share_as_text);
		Intent chooser = shadowOf(reopened).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the input summary, a line of dashes, then the chart text.
		assertEquals(text(reopened, R.id.horoscope_input_text_view) + "\n------------------------\n" + chart,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aSavedNameWithTheSeparatorFailsToOpenAndLeavesTheInputsAsTheyWere() throws Exception {
		HoroscopeActivity horoscope = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
		shadowOf(horoscope).getNextStartedActivity();
		// As saved for the name "Asha_Rani"
		Files.write(new File(horoscope.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "asha.bga").toPath(),
				"1990_0_15_14_30_75.7849_23.1793_5.5_Asha_Rani_Ujjain_India_3".getBytes("UTF-8"));
		shadowOf(horoscope).clickMenuItem(R.id.open_menu);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The failed open shows this message in a dialog.
		assertEquals("Failed to open file ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(horoscope).clickMenuItem(R.id.change_inputs_menu);
		Intent inputs = shadowOf(horoscope).getNextStartedActivity();
		assertNull(inputs.getStringExtra(HoroscopeInputActivity.HIN_NAME_TAG));
		// No name extra and the current year mean a failed open changes none of the stored inputs;
		// they stay at their defaults.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), inputs.getIntExtra(HoroscopeInputActivity.HIN_YEAR_TAG, 0));
	}

	@Test
	public void emptyNameReturnsNothingAndCancelReturnsCanceled() {
		HoroscopeInputActivity input = Robolectric.buildActivity(HoroscopeInputActivity.class).setup().get();
		// Without extras: this year and the first place
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((Spinner) input.findViewById(R.id.hin_spinner_year)).getSelectedItem());
		assertEquals(0, ((Spinner) input.findViewById(R.id.hin_spinner_place)).getSelectedItemPosition());

		// An empty name keeps the screen open, sets no result and shows a toast asking for a name.
		input.findViewById(R.id.hin_btn_ok).performClick();
		assertFalse(input.isFinishing());
		assertNull(shadowOf(input).getResultIntent());
		assertEquals(input.getString(R.string.hin_enter_name), ShadowToast.getTextOfLatestToast());

		input.findViewById(R.id.hin_btn_cancel).performClick();
		assertTrue(input.isFinishing());
		// Cancel finishes with RESULT_CANCELED, whatever the fields hold.
		assertEquals(RESULT_CANCELED, shadowOf(input).getResultCode());
	}

	private static void select(HoroscopeInputActivity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// Idling lets the spinner's selection listeners run, as they may update the other
		// spinners.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(HoroscopeActivity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	private static String hindi(String latin) {
		return Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(latin)).toString();
	}
}
