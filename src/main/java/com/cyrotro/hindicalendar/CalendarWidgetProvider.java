/*
 * Draws the home-screen widget as a bitmap. The device's current date is turned into a romanized
 * date line and weekday line. The current year's calendar database supplies that day's paksha,
 * tithi, nakshatra, rasi and info. All of it is painted centred on a 320-pixel square. onUpdate
 * builds one RemoteViews per widget instance of this provider and places that bitmap on the update
 * view. Text goes through CalendarAdapter.convertToUnicodeHindi and Html.fromHtml before drawing,
 * in a font loaded from the app's assets.
 */
package com.cyrotro.hindicalendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWidgetProvider extends AppWidgetProvider {
    private static final String KEY_REMINDER_TEXT = "ReminderText";

    private Cursor calendarCursor = null;

    /**
     * Column positions read from the cursor returned by CalendarDB.getOneRow; only paksha, tithi,
     * rasi, nakshatra and info are read here.
     */
    public static final int COL_DATE         =   0;
    public static final int COL_PAKSHA       =   1;
    public static final int COL_TITHI        =   2;
    public static final int COL_RASI         =   3;
    public static final int COL_NAKSHATRA    =   4;
    public static final int COL_INFO         =   5;
    public static final int COL_IMAGE        =   6;
    public static final int COL_REMINDER_TEXT =  7;
    public static final int COL_SUNRISE       =  8;
    public static final int COL_SUNSET        =  9;
    public static final int COL_MOONRISE      = 10;


    private Calendar calendar;
    private int date;
    private int month;
    private int year;


    private CalendarDB calendarDB;
    private final String[] weekdays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri ", "Sat "};
    private final String[] months = {"January", "February","March","April",
            "May","June","July","August","September","October","November","December"};

    /**
     * Romanized month names indexed by the zero-based Calendar.MONTH, in the spelling passed to
     * convertToUnicodeHindi.
     */
    private final String[] monthHindi = {"janavarI", "pharavarI", "mArc", "aprela",
            "maI","jUn","julAI","agasta","sitambara","akTUbara","navambara","disambara"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to "ravi"; "vAra" is appended to
     * form the day name.
     */
    private final String[] weekDaysHindi = {"ravi", "soma", "maMgala", "budha", "bRhaspati",
            "Sukra","Sani"};

    private Typeface fontHindi;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Get all their instances
        final int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetProvider.class));
        // Every instance of this provider is redrawn, found through getAppWidgetIds rather than
        // taken from the ids passed in; GetDisplayText runs once per instance.
        for (int widgetId : allWidgetIds) {

            // Use new Remote layout to update the appWidget
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // Display the date on the textview update button
            remoteViews.setImageViewBitmap(R.id.update,GetDisplayText(context));

            // When user clicks on the widget, widget is updated
            Intent intent = new Intent(context, CalendarWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The update broadcast carries the ids that were passed to onUpdate.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.update, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);

            Intent i = new Intent(context, MainActivity.class);
            // When user clicks on the widget, start the main calendar activity
            remoteViews.setOnClickPendingIntent(R.id.update,PendingIntent.getActivity(context, 0, i, 0));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }


    }

    /**
     * Reads today's date, loads its row from the current year's database and paints the text onto
     * a new bitmap. Returns null if the database cannot be opened.
     */
    public Bitmap GetDisplayText(Context context)
    {

        //Get the current instance of the calendar and the month and year
        calendar = Calendar.getInstance(Locale.getDefault());
        // MONTH is zero-based, so January gives 0, which indexes both months and monthHindi
        // directly.
        this.month = calendar.get(Calendar.MONTH);
        this.year = calendar.get(Calendar.YEAR);
        this.date = calendar.get(Calendar.DATE);
        if(MainActivity.LOGGING)
            Log.d(MainActivity.LOGTAG, "Widget:Calendar Instance:= Month: " + month + " Year: " + year);
        //Open the database according to the year
        calendarDB = new CalendarDB(context, this.year, true);

        //Make sure the database is open
        if(!calendarDB.open())
        {
            if(MainActivity.LOGGING)
                Log.e(MainActivity.LOGTAG,"Widget:Database failed to open");
            return null;
        }
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // For example, the 5th of January gives "5 janavarI " followed by the year, before
        // conversion.
        String dateString = this.date+" "+monthHindi[this.month]+" "+this.year;
        dateString = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(dateString)).toString();
		// Monday has DAY_OF_WEEK 2, giving weekDaysHindi[1] + "vAra" = "somavAra".
		String dayString = weekDaysHindi[dayOfWeek-1]+"vAra";
        dayString = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(dayString)).toString();

        // Looks the day up by English month name and day of month; the moveToFirst and reads below
        // expect at least one row.
        calendarCursor = calendarDB.getOneRow(months[this.month],this.date);
        if(MainActivity.LOGGING) {
            Log.w(MainActivity.LOGTAG,"Widget:Retrieved Cursor with " + calendarCursor.getColumnCount() + " columns");
            Log.w(MainActivity.LOGTAG,"Widget:Retrieved Cursor with " + calendarCursor.getCount() + " rows");
        }

        // Extracts paksha, tithi, rasi, nakshatra and info for the selected date from the Calendar DB
        calendarCursor.moveToFirst();
        String tithiText = null;

        // The paksha can be null. In that case only the tithi is shown.
        if(calendarCursor.getString(COL_PAKSHA) !=null)
        {
            tithiText = calendarCursor.getString(COL_PAKSHA)+" "+calendarCursor.getString(COL_TITHI);
            tithiText = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(tithiText)).toString();
        }
        else
        {
            tithiText = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(calendarCursor.getString(COL_TITHI))).toString();
        }

        String nakshatraText = Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(calendarCursor.getString(COL_NAKSHATRA)+
                " "+calendarCursor.getString(COL_RASI))).toString();

        String info = calendarCursor.getString(COL_INFO);

        // Every needed string has already been read, so the cursor and database are closed before
        // any drawing.
        calendarCursor.close();
        calendarDB.close();

        // Side of the square bitmap in pixels; x = dimension/2 = 160 is the centre, which matches
        // the CENTER alignment of the paints.
        int dimension = 320;


        Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paintHeader = new Paint();
        Paint paintText = new Paint();
        Paint paintInfo = new Paint();

        fontHindi = Typeface.createFromAsset(context.getAssets(), "fonts/CDACSRNT.TTF");

        paintText.setAntiAlias(true);
        paintText.setSubpixelText(true);
        paintText.setTypeface(fontHindi);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(32);
        paintText.setTextAlign(Paint.Align.CENTER);

        paintHeader.setAntiAlias(true);
        paintHeader.setSubpixelText(true);
        paintHeader.setTypeface(fontHindi);
        paintHeader.setStyle(Paint.Style.FILL);
        paintHeader.setColor(Color.WHITE);
        paintHeader.setTextSize(28);
        paintHeader.setTextAlign(Paint.Align.CENTER);

        paintInfo.setAntiAlias(true);
        paintInfo.setSubpixelText(true);
        paintInfo.setTypeface(Typeface.create(fontHindi, Typeface.BOLD));
        paintInfo.setStyle(Paint.Style.FILL);
        paintInfo.setColor(Color.WHITE);
        paintInfo.setTextSize(36);
        paintInfo.setTextAlign(Paint.Align.CENTER);

        // The y values are text baselines, 40 pixels apart: 30, 70, 110 and 150.
        canvas.drawText(dateString, dimension/2, 30, paintHeader);  //center
        canvas.drawText(dayString, dimension/2, 70, paintHeader);  //center
        canvas.drawText(tithiText, dimension/2, 110, paintHeader);  //center
        canvas.drawText(nakshatraText, dimension/2, 150, paintHeader);  //center

        if(info != null) {

            // Each comma-separated info item gets its own line, 50 pixels apart starting at y =
            // 200. Items at 200, 250 and 300 fit inside the 320-pixel height.
            String[] infoItems = info.split(",");
            for(int i=0;i<infoItems.length;i++){
                canvas.drawText(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(infoItems[i])).toString(),dimension/2,200+(i*50),paintInfo);  //center
            }
        }

        return bitmap;
    }
}
