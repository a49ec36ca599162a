package com.cyrotro.hindicalendar;

/**
 * Plain holder for one calendar cell's date and how it is drawn.
 */
class DayView
{
    // The value of the view
    public int day;

    // The color of the entry
    public int color;

    public boolean isBold;

    public int month;
    public int year;
}
