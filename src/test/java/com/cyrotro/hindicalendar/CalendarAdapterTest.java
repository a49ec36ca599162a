/*
 * Checks that the Latin transliteration survives a round trip through Devanagari.
 * CalendarAdapter.convertToUnicodeHindi produces HTML, Html.fromHtml turns it into the plain text
 * a view would show, and CalendarSearchActivity.convertFromUnicodeHindi must give back the exact
 * Latin input.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;

import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Latin scheme to Devanagari and back through the search's converter. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    @Test
    public void convertsConjunctsVowelSignsAnusvaraDigitsWordEndsAndLineBreaksAndBack() {
        String latin = "SrI kRShNa siMha 2024";
        String html = CalendarAdapter.convertToUnicodeHindi(latin);
        // The converter's result is markup, so it is compared only after Html.fromHtml has
        // stripped it, as the app's views receive it.
        String devanagari = Html.fromHtml(html).toString();

        // श्री कृष्ण सिंह २०२४
        assertEquals("\u0936\u094D\u0930\u0940 \u0915\u0943\u0937\u094D\u0923 \u0938\u093F\u0902\u0939 "
                + "\u0968\u0966\u0968\u096A", devanagari);
        // Only the first string is checked in both directions; the month names below are checked
        // from Latin to Devanagari only.
        assertEquals(latin, CalendarSearchActivity.convertFromUnicodeHindi(devanagari));

        // मार्च, no virama at the word's end; "\n" is a line break after Html.fromHtml
        assertEquals("\u092E\u093E\u0930\u094D\u091A\n\u091C\u0942\u0928",
                Html.fromHtml(CalendarAdapter.convertToUnicodeHindi("mArc\njUn")).toString());
    }
}
