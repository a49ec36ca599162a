/*
 * Shows a short thank-you message and closes itself after one second. The message comes from a
 * string resource and passes through convertToUnicodeHindi and then HTML parsing. It is drawn in
 * bold in a Hindi asset font on the current theme's background and colour.
 */
package com.cyrotro.hindicalendar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import static com.cyrotro.hindicalendar.CalendarAdapter.convertToUnicodeHindi;
import static com.cyrotro.hindicalendar.MainActivity.LOGGING;
import static com.cyrotro.hindicalendar.MainActivity.LOGTAG;
import static com.cyrotro.hindicalendar.MainActivity.theme;
import static com.cyrotro.hindicalendar.MainActivity.theme_backgrounds;
import static com.cyrotro.hindicalendar.MainActivity.theme_font_color;

public class ThankYouActivity extends AppCompatActivity {
    private Typeface fontHindi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        RelativeLayout r = (RelativeLayout) findViewById(R.id.thank_you_layout);
        if (LOGGING) {
            Log.v(LOGTAG, "ThankYouActivity: Thank you activity is invoked");
        }
        TextView tv = (TextView) findViewById(R.id.thank_you);
        // The string resource first goes through convertToUnicodeHindi. The result is then parsed
        // with Html.fromHtml, so HTML markup in it is shown as styled text.
        tv.setText(Html.fromHtml(convertToUnicodeHindi(getResources().getString(R.string.thankyou_message))));
        fontHindi = Typeface.createFromAsset(getAssets(),
                "fonts/CDACSRNT.TTF");
        tv.setTypeface(fontHindi, Typeface.BOLD);
        // The theme index selects the layout background and the text colour, taken from the shared
        // theme arrays.
        r.setBackgroundResource(theme_backgrounds[theme]);
        tv.setTextColor(ContextCompat.getColor(this, theme_font_color[theme]));

        // new Handler() binds to the looper of the thread running onCreate, which is the main
        // thread, so finish() runs on the UI thread.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LOGGING) {
                    Log.v(LOGTAG, "ThankYouActivity: Ending Thank you activity");
                }
                ThankYouActivity.this.finish();
            }
        }, 1000);

    }
}
