/*
 * Supplies the weekday header cells of a grid. The constructor loads the Hindi labels, which are
 * HTML numeric character references, into a list. getView parses each label with Html.fromHtml,
 * shows it on a Button in a Hindi asset font, and styles it from the current theme.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import static com.cyrotro.hindicalendar.MainActivity.LOGGING;
import static com.cyrotro.hindicalendar.MainActivity.LOGTAG;
import static com.cyrotro.hindicalendar.MainActivity.theme;
import static com.cyrotro.hindicalendar.MainActivity.theme_font_color;
import static com.cyrotro.hindicalendar.MainActivity.themes;

public class WeekDaysAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> weekdaysList;

    /**
     * Holds only the button from the most recent getView call. It is overwritten for every cell.
     */
    private Button gridcell;
    private Typeface fontHindi;

    private static final String[] weekDays = {
            "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };

    /**
     * Seven labels written as HTML character references. Html.fromHtml turns them into text only
     * in getView.
     */
    private static final String[] weekDaysHindi = {
            "&#x0930;&#x0935;&#x093F;", "&#x0938;&#x094B;&#x092E;", "&#x092E;&#x0902;&#x0917;&#x0932;", "&#x092C;&#x0941;&#x0927;",
            "&#x092C;&#x0943;&#x0939;&#x0938;&#x094D;&#x092A;&#x0924;&#x093F;", "&#x0936;&#x0941;&#x0915;&#x094D;&#x0930;",
            "&#x0936;&#x0928;&#x093F;"
    };

    public WeekDaysAdapter (Context context) {
        this.context = context;
        weekdaysList = new ArrayList<>();
        fontHindi = Typeface.createFromAsset (context.getAssets(), "fonts/CDACSRNT.TTF");

        if (LOGGING) {
            Log.v(LOGTAG, "Initialized WeekDaysAdapter");
        }

        // Copies the labels in array order, so the cell at position 0 shows the first entry.
        for (String day : weekDaysHindi){
            weekdaysList.add(day);
        }
    }

    @Override
    public int getCount () {
        // Always returns 7, the number of labels copied in the constructor.
        return weekdaysList.size();
    }

    @Override
    public Object getItem (int position) {
        // Returns the raw entity string, not the parsed text shown on the cell.
        return weekdaysList.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View gridView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and false applies the grid's layout params without
            // attaching the view. The grid adds it itself.
            gridView = inflater.inflate(R.layout.weekday_gridcell, parent, false);
        } else {
            gridView = convertView;
        }
        gridcell = (Button) gridView.findViewById(R.id.weekday_gridcell);
        // The background drawable is looked up by the name in the first column of the current
        // theme's row in themes. If no drawable has that name, getIdentifier returns 0, and
        // setBackgroundResource(0) clears the background.
        int backgroundId = context.getResources().getIdentifier(
                themes[theme][0], "drawable", context.getPackageName());
        gridcell.setBackgroundResource(backgroundId);
        // This black colour is overwritten at the end of the method by the theme font colour, so
        // only the theme colour is shown.
        gridcell.setTextColor(Color.BLACK);
        gridcell.setTypeface(fontHindi, Typeface.BOLD);
        gridcell.setText(Html.fromHtml(weekdaysList.get(position)));
        // The tag stores the same parsed label that the button shows.
        gridcell.setTag(Html.fromHtml(weekdaysList.get(position)));
        gridcell.setTextColor(ContextCompat.getColor(context, theme_font_color[theme]));
        return gridView;
    }
}
