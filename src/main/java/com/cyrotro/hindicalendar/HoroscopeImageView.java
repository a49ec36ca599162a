/*
 * Draws a square chart on a themed background, with both diagonals and a diamond joining the edge
 * midpoints, which gives twelve houses. setData supplies longitudes whose last entry is the lagna
 * and whose earlier entries match planetNames by index. onDraw divides the lagna longitude by
 * RASHI_DURATION to get its sign, labels the houses with sign numbers counted from it, and appends
 * each planet's name to the house of its sign. The list must be non-empty before the first draw.
 * Theme colours are read on every draw, so a theme change shows on the next redraw.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class HoroscopeImageView extends ImageView {

	Context _context = null;
	Paint paintLine = new Paint();
	Paint paintLabel = new Paint();
	Paint paintText = new Paint();
	int width = 0;
	int height = 0;
	
	/**
	 * Margins are raw pixels, not converted from dp, so the inset is 30 px by 60 px on every
	 * screen.
	 */
	int horizMargin = 30;
	int vertMargin = 60;
	
	ArrayList<Double> planetLongitudes = new ArrayList<Double>();
	
	/**
	 * Labels passed through convertToUnicodeHindi; entry i names longitude i, and entry 9 names
	 * the lagna.
	 */
	String[] planetNames = { "ra","ca","ma","bu","bR","Su","Sa","rA","ke","la" };
	
	// Setting parameters for Horoscope 
	private final int LABEL_TEXT_SIZE = 20;
	private final int NORMAL_TEXT_SIZE = 18;
	private final int LINE_STROKE_WIDTH = 2;

	private Typeface fontHindiHeading;
	private Typeface fontHindi;
	
	public HoroscopeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;

		paintLine.setColor(Color.BLACK);
		paintText.setColor(Color.BLUE);
		paintLabel.setColor(Color.RED);
		
		// Converts 2 dp to pixels, for example 6 px at density 3.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				LINE_STROKE_WIDTH, getResources().getDisplayMetrics());
		paintLine.setStrokeWidth(pixels);
		paintText.setStrokeWidth(pixels);
		paintLabel.setStrokeWidth(pixels);
		
		// Text sizes are converted from sp, so they follow the user's font-scale setting.
		int labelPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				LABEL_TEXT_SIZE, getResources().getDisplayMetrics());
		int normalPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				NORMAL_TEXT_SIZE, getResources().getDisplayMetrics());
		paintLabel.setTextSize(labelPixels);
        paintText.setTextSize(normalPixels);
        
        // These are 0 before the first measure; onDraw reads the real size instead.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        
        fontHindiHeading = Typeface.createFromAsset(_context.getAssets(), "fonts/CDACSRBT.TTF");
        fontHindi = Typeface.createFromAsset(_context.getAssets(), "fonts/CDACSRNT.TTF");
        paintText.setTypeface(fontHindi);
        paintLabel.setTypeface(fontHindiHeading);
        
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeImageView: Constructor");
	}
	
	public void setData(ArrayList<Double> longitudes) {
		// Keeps the caller's list itself and does not call invalidate, so the new data shows only
		// on the next draw.
		planetLongitudes = longitudes;
		if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeImageView: setData");
	}
	
	@Override
    public void onDraw(Canvas canvas) 
    {
        width = getWidth();
        height = getHeight();
        
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "HoroscopeImageView: onDraw: Drawing the Horoscope: Width = "+ width +", Height = " + height);
        
        // Colours are fetched on every draw so that they track MainActivity.theme.
        canvas.drawColor(ContextCompat.getColor(_context, MainActivity.theme_backgrounds[MainActivity.theme]));
        paintText.setColor(ContextCompat.getColor(_context, MainActivity.theme_heading_font_color[MainActivity.theme]));
        paintLabel.setColor(ContextCompat.getColor(_context, MainActivity.theme_special_day_font_color[MainActivity.theme]));
        paintLine.setColor(ContextCompat.getColor(_context, MainActivity.theme_normal_day_font_color[MainActivity.theme]));

        // For example, width 1080 gives horizCenter 30 + 1020/2 = 540 and horizEnd 1050; height
        // 1200 gives verticalCenter 600 and verticalEnd 1140.
        int horizCenter = horizMargin + (width - (horizMargin * 2)) / 2;
        int horizEnd = horizMargin + (width - (horizMargin * 2));
        int verticalCenter = vertMargin + (height - (vertMargin * 2)) / 2;
        int verticalEnd = vertMargin + (height - (vertMargin * 2));
        
        // Top left to bottom right diagonal
        canvas.drawLine(horizMargin, vertMargin, horizEnd, verticalEnd, paintLine);

        // Top right to bottom left diagonal
        canvas.drawLine(horizEnd, vertMargin, horizMargin, verticalEnd, paintLine);
        
        // Middle left to top center
        canvas.drawLine(horizMargin, verticalCenter, horizCenter,  vertMargin, paintLine);

        // Top center to middle Right
        canvas.drawLine(horizCenter,  vertMargin,horizEnd, verticalCenter, paintLine);

        // Middle right to bottom center
        canvas.drawLine(horizEnd, verticalCenter, horizCenter, verticalEnd, paintLine);

        // Bottom center to middle left
        canvas.drawLine(horizCenter, verticalEnd, horizMargin, verticalCenter, paintLine);
        
        // Left vertical line
        canvas.drawLine(horizMargin,  vertMargin, horizMargin, verticalEnd, paintLine);
        
        // Bottom horizontal line
        canvas.drawLine(horizMargin, verticalEnd,  horizEnd, verticalEnd, paintLine);
        
        // Right vertical line
        canvas.drawLine(horizEnd, vertMargin, horizEnd, verticalEnd, paintLine);
        
        // Top horizontal line
        canvas.drawLine(horizMargin, vertMargin,  horizEnd, vertMargin, paintLine);
        
        // loc for resting locations for signs
        int loc1X = horizMargin + ((horizCenter - horizMargin) / 2);
        // Quarter points of the chart; with the example size, loc1X = 285, loc11X = 795, loc1Y =
        // 330 and loc10Y = 870.
        int loc11X= horizCenter + ((horizEnd - horizCenter) / 2);
        int loc1Y = vertMargin + ((verticalCenter - vertMargin) / 2);
        int loc10Y= verticalCenter + ((verticalEnd - verticalCenter) / 2);
        
        // Nudges used to reach the smaller triangular houses; the example size gives dX = 127 and
        // dY = 135.
        int dX = (horizCenter - horizMargin) / 4;
        int dY = (verticalCenter - vertMargin) / 4;
        	
        // Painting the numbers and planet names
        String[] houseTexts = new String[12];
        // Sign index of the lagna, the last list entry, so house 0 holds the lagna's sign; an
        // empty list throws here.
        int offset = (int)(planetLongitudes.get(planetLongitudes.size() - 1) / AstroPredictCore.RASHI_DURATION);
        for (int i = 0; i < 12; i++) {
        	// Sign numbers run 1–12 starting at the lagna; with offset 3, house 0 shows 4 and
        	// house 9 shows 13 - 12 = 1.
        	int value = offset + i + 1;
        	if (value > 12) value = value - 12;
        	houseTexts[i] = String.valueOf(value) + " ";
        }
        
        //index = 9 = Lagna
        houseTexts[0] = houseTexts[0] + Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(planetNames[9])) + " ";

        // Stops before the last entry, because the lagna is already written into house 0; the list
        // can hold at most ten entries to match planetNames.
        for (int i = 0; i < (planetLongitudes.size() - 1); i++) {
        	// Sign relative to the lagna, wrapped into 0–11. For example, longitude 40 with offset
        	// 3 gives 1 - 3 = -2, then 10. Longitudes must lie in [0, 360) to stay inside houseTexts.
        	int index = (int)(planetLongitudes.get(i) / AstroPredictCore.RASHI_DURATION);
        	index = index - offset;
            if (index < 0) index += 12;
        	houseTexts[index] = houseTexts[index] + Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(planetNames[i])) + " ";
        }
        
        // Top first house
        canvas.drawText(houseTexts[0], horizCenter, loc1Y, paintText);

        // Top second house
        canvas.drawText(houseTexts[1], loc1X, loc1Y-dY, paintText);

        // left top third house
        canvas.drawText(houseTexts[2], loc1X-dX, loc1Y, paintText);

        // Left second house
        canvas.drawText(houseTexts[3], loc1X, verticalCenter, paintText);

        // Left first house
        canvas.drawText(houseTexts[4], loc1X-dX, loc10Y, paintText);

        // bottom left second house
        canvas.drawText(houseTexts[5], loc1X, loc10Y+dY, paintText);

        // Bottom first house
        canvas.drawText(houseTexts[6], horizCenter, loc10Y, paintText);

        // Bottom right second house
        canvas.drawText(houseTexts[7], loc11X, loc10Y+dY, paintText);

        // Right bottom first house
        canvas.drawText(houseTexts[8], loc11X+dX, loc10Y, paintText);

        // Right second house
        canvas.drawText(houseTexts[9], loc11X, verticalCenter, paintText);

        // Right top first house
        canvas.drawText(houseTexts[10], loc11X+dX, loc1Y, paintText);

        // Top third house
        canvas.drawText(houseTexts[11], loc11X, loc1Y-dY, paintText);
    }
}
