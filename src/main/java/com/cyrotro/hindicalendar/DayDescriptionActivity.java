/*
 * Shows a popup activity, 80% of the screen wide, holding up to six Hindi text blocks and an
 * optional drawable image taken from the intent's extras. Colours and backgrounds come from
 * MainActivity's static theme arrays, indexed by MainActivity.theme. The popup closes itself once
 * delayTime passes with no interaction, and onUserInteraction restarts that countdown. Unless
 * MainActivity.NOADS is set, an AdMob adaptive banner is added, and onDestroy releases it.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

public class DayDescriptionActivity extends Activity {

    /**
     * Filled from the extras Text1 to Text6; each view is hidden when its extra is missing or
     * empty.
     */
    TextView dayDescriptionView1;
    TextView dayDescriptionView2;
    TextView dayDescriptionView3;
    TextView dayDescriptionView4;
    TextView dayDescriptionView5;
    TextView dayDescriptionView6;

    /**
     * Milliseconds, as postDelayed expects.
     */
    private final int delayTime = 30000;
    private Handler myHandler;
    private Typeface fontHindi;

    ImageView imageView;

    /**
     * Display size in pixels, read in onCreate only to cap the image at half of each dimension.
     */
    int MeasuredWidth;
    int MeasuredHeight;

    /**
     * Fraction of the screen width given to the popup window; a 1080 px wide screen gives an 864
     * px window.
     */
    private double DAY_DESC_WINDOW_WIDTH_RATIO = 0.8;

    // AdMob adaptive banner
    private AdView adaptiveBannerView = null;
    /**
     * Looked up only when ads are enabled, as is the banner view above it.
     */
    private FrameLayout adaptiveBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double windowWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_day_desc);
        // Applied after setContentView; the height wraps the content, so the window grows with the
        // visible blocks.
        getWindow().setLayout((int) (windowWidth * DAY_DESC_WINDOW_WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT);

        ScrollView backgroundView = (ScrollView)findViewById(R.id.day_desc_view);
        // MainActivity.theme must be a valid index into every theme array used below, or these
        // lookups throw.
        backgroundView.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);

        // The font is loaded from assets on each creation and applied bold to all six text views.
        fontHindi = Typeface.createFromAsset(getAssets(), "fonts/CDACSRNT.TTF");

        dayDescriptionView1 = (TextView)findViewById(R.id.day_details_view1);
        dayDescriptionView1.setTypeface(fontHindi, Typeface.BOLD);

        dayDescriptionView2 = (TextView)findViewById(R.id.day_details_view2);
        dayDescriptionView2.setTypeface(fontHindi, Typeface.BOLD);

        dayDescriptionView3 = (TextView)findViewById(R.id.day_details_view3);
        dayDescriptionView3.setTypeface(fontHindi, Typeface.BOLD);

        dayDescriptionView4 = (TextView)findViewById(R.id.day_details_view4);
        dayDescriptionView4.setTypeface(fontHindi, Typeface.BOLD);

        dayDescriptionView5 = (TextView)findViewById(R.id.day_details_view5);
        dayDescriptionView5.setTypeface(fontHindi, Typeface.BOLD);

        dayDescriptionView6 = (TextView)findViewById(R.id.day_details_view6);
        dayDescriptionView6.setTypeface(fontHindi, Typeface.BOLD);

        // Each text block gets the scroll view's background and the theme's heading colour, so the
        // blocks blend with the popup.
        dayDescriptionView1.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView1.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        dayDescriptionView2.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView2.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        dayDescriptionView3.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView3.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        dayDescriptionView4.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView4.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        dayDescriptionView5.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView5.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        dayDescriptionView6.setBackgroundResource(MainActivity.theme_backgrounds[MainActivity.theme]);
        dayDescriptionView6.setTextColor(ContextCompat.getColor(this, MainActivity.theme_heading_font_color[MainActivity.theme]));

        View hbar1 = findViewById(R.id.horizontal_bar_view1);
        View hbar2 = findViewById(R.id.horizontal_bar_view2);
        View hbar3 = findViewById(R.id.horizontal_bar_view3);

        View hbar4 = findViewById(R.id.horizontal_bar_view4);
        View hbar5 = findViewById(R.id.horizontal_bar_view5);
        View hbar6 = findViewById(R.id.horizontal_bar_view6);

        // The six separator bars take the theme's normal-day font colour.
        hbar1.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));
        hbar2.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));
        hbar3.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));
        hbar4.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));
        hbar5.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));
        hbar6.setBackgroundColor(ContextCompat.getColor(this, MainActivity.theme_normal_day_font_color[MainActivity.theme]));

        imageView = (ImageView)findViewById(R.id.popup_image_view);
        Display display = getWindowManager().getDefaultDisplay();
        MeasuredWidth = display.getWidth();
        MeasuredHeight = display.getHeight();
        // On a 1080 x 1920 display the image is capped at 540 px wide and 960 px high.
        imageView.setMaxHeight(MeasuredHeight/2);
        imageView.setMaxWidth(MeasuredWidth/2);

        Bundle extras = getIntent().getExtras();
        // Returning here also leaves the banner unloaded, and the text views keep whatever the
        // layout defines.
        if (extras == null) {
            Log.e(MainActivity.LOGTAG, "DayDescriptionActivity: Error - Extras not present in the Intent, exiting...");
            return;
        }

        // Get the extras (if there are any)
        String text1 = extras.getString("Text1");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text2 string " + text1);
        String image = extras.getString("Image");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Image file " + image);
        String text2 = extras.getString("Text2");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text2 string " + text2);

        String text3 = extras.getString("Text3");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text3 string " + text3);

        String text4 = extras.getString("Text4");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text4 string " + text4);

        String text5 = extras.getString("Text5");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text5 string " + text5);

        String text6 = extras.getString("Text6");
        if (MainActivity.LOGGING) Log.i(MainActivity.LOGTAG, "DayDescriptionActivity - Text5 string " + text6);

        // The text is converted by CalendarAdapter.convertToUnicodeHindi and then parsed as HTML,
        // so the extras may carry markup such as bold tags; an empty string is treated like a
        // missing one.
        if (text1 != null && !text1.isEmpty()) {
            Spanned spannedString1 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text1));
            dayDescriptionView1.setText(spannedString1);
            dayDescriptionView1.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView1.setVisibility(View.GONE);
        }

        if (text2 != null && !text2.isEmpty()) {
            Spanned spannedString2 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text2));
            dayDescriptionView2.setText(spannedString2);
            dayDescriptionView2.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView2.setVisibility(View.GONE);
        }

        // Only a null name skips the lookup; any other name goes to displayImage, which hides the
        // view itself if nothing decodes.
        if (image != null) {
            displayImage(image);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (text3 != null && !text3.isEmpty()) {
            Spanned spannedString3 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text3));
            dayDescriptionView3.setText(spannedString3);
            dayDescriptionView3.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView3.setVisibility(View.GONE);
        }

        if (text4 != null && !text4.isEmpty()) {
            Spanned spannedString4 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text4));
            dayDescriptionView4.setText(spannedString4);
            dayDescriptionView4.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView4.setVisibility(View.GONE);
        }

        if (text5 != null && !text5.isEmpty()) {
            Spanned spannedString5 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text5));
            dayDescriptionView5.setText(spannedString5);
            dayDescriptionView5.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView5.setVisibility(View.GONE);
        }

        if (text6 != null && !text6.isEmpty()) {
            Spanned spannedString6 = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(text6));
            dayDescriptionView6.setText(spannedString6);
            dayDescriptionView6.setVisibility(View.VISIBLE);
        } else {
            dayDescriptionView6.setVisibility(View.GONE);
        }

        // Close the window automatically after a period without interaction
        myHandler = new Handler();
        // This is the first close timer; onUserInteraction replaces it on each touch or key.
        myHandler.postDelayed(closeControls, delayTime);

        // MainActivity.NOADS is a static flag, so the choice follows whatever MainActivity set
        // before this popup opened.
        if (!MainActivity.NOADS) {
            adaptiveBannerContainer = (FrameLayout) findViewById(R.id.daydesc_ad_container_view);

            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "DayDescriptionActivity: Admob Banner Selected");
            adaptiveBannerView = new AdView(this);
            // The ad unit id comes from string resources, and the banner is attached to its
            // container before the load request is made.
            adaptiveBannerView.setAdUnitId(getResources().getString(R.string.admob_banner_daydesc_unit_id));
            adaptiveBannerContainer.addView(adaptiveBannerView);
            MainActivity.admobAds.loadAdaptiveBannerAd(adaptiveBannerView);
            adaptiveBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread through myHandler.
     */
    private Runnable closeControls = new Runnable() {
        @Override
        public void run() {
            finish();
            // Called straight after finish so that the fade animations apply to this exit.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    };

    @Override
    protected void onDestroy() {
        // The banner exists only if the ads branch ran in onCreate; it is destroyed before the
        // superclass teardown.
        if (adaptiveBannerView != null)
            adaptiveBannerView.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // Removing first keeps a single pending close, so any touch or key restarts the full 30 s.
        // Without extras there is no handler, and the popup stays open.
        if (myHandler == null) return;
        myHandler.removeCallbacks(closeControls);
        myHandler.postDelayed(closeControls, delayTime);
    }

    public void displayImage(String image) {
        Bitmap bitmap = null;
        // The fully qualified name has the form package:drawable/name; getIdentifier returns 0
        // when no drawable matches.
        int id = getResources().getIdentifier(getApplicationContext().getPackageName()+":drawable/" + image, null, null);
        bitmap = BitmapFactory.decodeResource(getResources(), id);

        // A null bitmap covers both an unknown name and a failed decode, and either one hides the
        // view.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "Displayed image: " + image);
        }
        else {
            imageView.setVisibility(View.GONE);
            if (MainActivity.LOGGING) Log.e(MainActivity.LOGTAG, "Decode image failed: " + image);
        }
    }
}
