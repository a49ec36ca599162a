/*
 * Transliterates scheme text into Devanagari in one left-to-right pass, taking one token per step:
 * a vowel, the longest matching consonant spelling, a nasal or visarga mark, a digit, a newline or
 * any other character. The only state carried from step to step is whether the last token was a
 * consonant. That flag decides between a full vowel letter and a vowel sign, and whether a virama
 * joins two consonants. The result is HTML character references, so callers pass it through
 * Html.fromHtml before showing it.
 */
package com.cyrotro.hindicalendar;

import android.util.Log;

/**
 * Turns texts written in the app's Latin letter scheme (such as "SrI kRShNa") into Devanagari.
 * CalendarSearchActivity.convertFromUnicodeHindi goes the other way.
 */
public class CalendarAdapter {

    // Vowels: the letter of its own, and the sign that follows a consonant (none for 'a').
    private static final String VOWELS = "aAiIuUReEoO";
    /**
     * Indexed like VOWELS, so 'I' at index 3 gives 0x0908 here and 0x0940 in vowelSigns.
     */
    private static final int[] vowelLetters = {
            0x0905, 0x0906, 0x0907, 0x0908, 0x0909, 0x090A, 0x090B, 0x090F, 0x0910, 0x0913, 0x0914};
    private static final int[] vowelSigns = {
            0, 0x093E, 0x093F, 0x0940, 0x0941, 0x0942, 0x0943, 0x0947, 0x0948, 0x094B, 0x094C};

    // Consonants, two-letter spellings first so that the longest match wins.
    private static final String[] consonants = {
            "kh", "gh", "~G", "ch", "jh", "~N", "Th", "Dh", "th", "dh", "ph", "bh", "Sh",
            "k", "K", "g", "G", "c", "C", "j", "J", "T", "D", "N", "t", "d", "n",
            "p", "P", "b", "B", "m", "y", "Y", "r", "l", "L", "v", "S", "s", "h"};
    private static final int[] consonantLetters = {
            0x0916, 0x0918, 0x0919, 0x091B, 0x091D, 0x091E, 0x0920, 0x0922, 0x0925, 0x0927, 0x092B, 0x092D, 0x0937,
            0x0915, 0x0916, 0x0917, 0x0918, 0x091A, 0x091B, 0x091C, 0x091D, 0x091F, 0x0921, 0x0923, 0x0924, 0x0926, 0x0928,
            0x092A, 0x092B, 0x092C, 0x092D, 0x092E, 0x092F, 0x092F, 0x0930, 0x0932, 0x0933, 0x0935, 0x0936, 0x0938, 0x0939};

    private static final int CANDRABINDU = 0x0901, ANUSVARA = 0x0902, VISARGA = 0x0903, VIRAMA = 0x094D;
    private static final int DIGIT_ZERO = 0x0966;

    /**
     * Returns the Devanagari as HTML character references ("&#x0936;"), for Html.fromHtml. A
     * consonant followed by another consonant takes a virama, so "kRShNa" gives a conjunct; a
     * consonant at the end of a word takes none ("mArc"). ASCII digits become Devanagari digits
     * and "\n" a line break ("<br>"); other characters outside the scheme are copied unchanged.
     */
    public static String convertToUnicodeHindi(String arg) {
        StringBuilder output = new StringBuilder();
        boolean afterConsonant = false;
        int pos = 0;

        while (pos < arg.length()) {
            char inputChar = arg.charAt(pos);

            // 'R' is in VOWELS, so it never starts a consonant. In "kRShNa" it becomes the sign
            // that follows "k".
            int vowel = VOWELS.indexOf(inputChar);
            if (vowel >= 0) {
                // Only a vowel at the start of a word or after another vowel takes its full
                // letter. After a consonant, 'a' appends nothing because the inherent vowel is
                // already part of that letter.
                if (!afterConsonant)
                    appendReference(output, vowelLetters[vowel]);
                else if (vowelSigns[vowel] != 0)
                    appendReference(output, vowelSigns[vowel]);
                afterConsonant = false;
                pos++;
                continue;
            }

            // The first match in array order wins, so "kh" is found before "k" and "Sh" before
            // "S".
            int consonant = -1;
            for (int c = 0; c < consonants.length; c++) {
                if (arg.startsWith(consonants[c], pos)) {
                    consonant = c;
                    break;
                }
            }
            if (afterConsonant && consonant >= 0)
                appendReference(output, VIRAMA);
            afterConsonant = false;

            if (consonant >= 0) {
                appendReference(output, consonantLetters[consonant]);
                afterConsonant = true;
                pos += consonants[consonant].length();
            } else if (arg.startsWith("~M", pos)) {
                // Reached only when no consonant spelling matched. "~G" and "~N" are consonants in
                // the table, and only "~M" is handled here.
                appendReference(output, CANDRABINDU);
                pos += 2;
            } else if (inputChar == 'M') {
                appendReference(output, ANUSVARA);
                pos++;
            } else if (inputChar == 'H') {
                appendReference(output, VISARGA);
                pos++;
            } else if (inputChar == '\n') {
                output.append("<br>");
                pos++;
            } else if (inputChar >= '0' && inputChar <= '9') {
                // The Devanagari digits are consecutive from DIGIT_ZERO, so '7' gives 0x0966 + 7 =
                // 0x096D.
                appendReference(output, DIGIT_ZERO + (inputChar - '0'));
                pos++;
            } else {
                // Characters such as a space, a comma or 'x' are not in the scheme and pass
                // through as they are.
                output.append(inputChar);
                pos++;
            }
        }

        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "CalendarAdapter: " + arg + " -> " + output);
        return output.toString();
    }

    /**
     * Every code point here is 0x09xx, so three hex digits after a leading 0 make the four.
     */
    private static void appendReference(StringBuilder output, int codePoint) {
        // Example: 0x093E gives "93e" from toHexString, upper-cased to "93E", so the output is
        // "&#x093E;".
        output.append("&#x0").append(Integer.toHexString(codePoint).toUpperCase()).append(';');
    }
}
