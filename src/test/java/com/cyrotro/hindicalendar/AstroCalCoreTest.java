/*
 * Checks AstroCalCore's sunrise, tithi, karana, planet, cusp, sankranti and lunar-month results
 * for Ujjain in 2026 against fixed expected values, then reads rows back from the generated 2026
 * calendar database. The Enclosed runner lets the pure-Java astronomy tests run under plain JUnit,
 * and only the database test needs Robolectric. Times come back as local decimal hours. Moments
 * come back as objects holding day, month, year and hour, which assertMoment compares.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3's astronomical facts at Ujjain, and the 2026 rows that CalendarDBGenerator made from them. */
@RunWith(Enclosed.class)
public class AstroCalCoreTest {
    /**
     * Latitude and longitude are in degrees, and the zone is in hours ahead of UTC; every
     * Astronomy call passes these same values.
     */
    static final double LAT = 23.1793, LON = 75.78, TZ = 5.5;

    /** Plain JUnit: AstroCalCore needs no Android. */
    public static class Astronomy {
        /**
         * JUnit makes a new test instance for each method, so each test starts with a fresh core;
         * this matters because populatePoornimaAmavasyaDates and calculatePresentYearShankrantis
         * leave their results inside it.
         */
        private final AstroCalCore core = new AstroCalCore();

        @Test
        public void sunriseAndSunset() {
            // Times are decimal hours with a tolerance of 0.05 h, which is three minutes: 17.73 is
            // about 17:44.
            AstroCalCore.RiseSetTimes dec = core.calculateSunrise(15, 12, 2026, LON, LAT, TZ);
            assertEquals(7.00, dec.localRiseTime, 0.05);
            assertEquals(17.73, dec.localSetTime, 0.05);
            AstroCalCore.RiseSetTimes jun = core.calculateSunrise(21, 6, 2026, LON, LAT, TZ);
            assertEquals(5.70, jun.localRiseTime, 0.05);
            assertEquals(19.26, jun.localSetTime, 0.05);
        }

        @Test
        public void tithiItsSpanAndItsKaranas() {
            assertEquals(5, (int) core.calculateTithi(15, 12, 2026, 7.0, LON, TZ));
            AstroCalCore.TithiDetails t = core.calculateTithiDetails(15, 12, 2026, 7.0, LON, TZ);
            assertEquals(5, t.tithi);
            // The tithi began the evening before, so its span of about 26 hours crosses midnight;
            // 10/60 allows ten minutes either way.
            assertMoment(14, 12, 19 + 17 / 60.0, t.startTime, 10 / 60.0);
            assertMoment(15, 12, 21 + 20 / 60.0, t.endTime, 10 / 60.0);

            // Sukla ShaShThI is the month's halves 10 and 11: kOlava (2) and tEtila (3), each half the span.
            AstroCalCore.KaranaDetails k = core.calculateKaranaDetails(t);
            assertEquals(2, k.karana1);
            assertEquals(3, k.karana2);
            // assertSame requires the karanas to share the tithi's own DateTime objects, not
            // copies of them.
            assertSame(t.startTime, k.startTime1);
            assertSame(t.endTime, k.endTime2);
            // Adding 24 puts the end on the start day's clock before halving: (19.28 + 24 + 21.33)
            // / 2 - 24 = 8.31, about 08:19 on the 15th.
            assertMoment(15, 12, (t.startTime.hr + 24 + t.endTime.hr) / 2 - 24, k.endTime1, 1e-6);
            assertMoment(15, 12, k.endTime1.hr, k.startTime2, 1e-9);

            // The fixed karanas: kiMstuGna (10) opens the month; Sakuni, catuspada, nAga (7, 8, 9) close it.
            int[][] tithiAndKaranas = {{0, 10, 0}, {28, 6, 7}, {29, 8, 9}};
            for (int[] expected : tithiAndKaranas) {
                // Only the tithi number changes and the span from above is reused, so these rows
                // test the karana numbers alone.
                t.tithi = expected[0];
                k = core.calculateKaranaDetails(t);
                assertEquals("tithi " + expected[0], expected[1], k.karana1);
                assertEquals("tithi " + expected[0], expected[2], k.karana2);
            }
        }

        @Test
        public void positionsAtNoonOn15December2026() {
            // Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn; then Uranus (9) and Neptune (10).
            double[] expected = {239.1, 306.7, 132.3, 229.4, 122.8, 193.8, 343.7};
            for (int planet = 0; planet < expected.length; planet++) {
                // The Sun and Moon (indices 0 and 1) must be within half a degree, and the others
                // within one degree.
                assertEquals("planet " + planet, expected[planet],
                        core.calcPlanetLongitude(15, 12, 2026, 12.0, TZ, planet), planet < 2 ? 0.5 : 1.0);
            }
            assertEquals(38.7, core.calcPlanetLongitude(15, 12, 2026, 12.0, TZ, 9), 1.0);
            assertEquals(337.4, core.calcPlanetLongitude(15, 12, 2026, 12.0, TZ, 10), 1.0);
            // Index 7 gives no body's position here: the result must be exactly -1.0.
            assertEquals(-1.0, core.calcPlanetLongitude(15, 12, 2026, 12.0, TZ, 7), 0.0);
            // Rahu and Ketu are expected to be 180 degrees apart: 299.5 and 119.5.
            assertEquals(299.5, core.calcRahuLongitude(15, 12, 2026, 12.0, TZ), 1.0);
            assertEquals(119.5, core.calcKetuLongitude(15, 12, 2026, 12.0, TZ), 1.0);
            assertEquals(318.8, core.calculateAscendant(15, 12, 2026, 12.0, TZ, LAT, LON), 1.0);
            assertEquals(234.0, core.calculateMidHeaven(15, 12, 2026, 12.0, TZ, LON), 1.0);
        }

        @Test
        public void sankrantisOf2026() {
            // This call fills core.shankranti, which the loop reads; index i holds the sankranti
            // dated in Gregorian month i + 1.
            core.calculatePresentYearShankrantis(2026, TZ);
            int[] dates = {14, 13, 15, 14, 15, 15, 16, 17, 17, 17, 16, 16};
            for (int i = 0; i < 12; i++) {
                assertEquals("month " + (i + 1), dates[i], core.shankranti[i].date);
                assertEquals(i + 1, core.shankranti[i].month);
            }
        }

        @Test
        public void lunarMonthsWithTheAdhikaJyeshtha() {
            // Without the year's new moons kept, the month is found all the same.
            assertLunarMonth(1, true, 20, 5);
            core.populatePoornimaAmavasyaDates(2026, LON, LAT, TZ);
            // 20 May and 20 June both fall in lunar month 1; only the first is flagged isMala, the
            // adhika month named in the test.
            assertLunarMonth(1, true, 20, 5);
            assertLunarMonth(1, false, 20, 6);
            assertLunarMonth(7, false, 15, 12);
        }

        private void assertLunarMonth(int month, boolean isMala, int date, int gregorianMonth) {
            // calculateLunarMonth is given that day's sunrise, so each check computes the sunrise
            // first.
            double sunrise = core.calculateSunrise(date, gregorianMonth, 2026, LON, LAT, TZ).localRiseTime;
            AstroCalCore.LunarMonth lunarMonth = core.calculateLunarMonth(date, gregorianMonth, 2026, sunrise, LON);
            assertEquals(date + "/" + gregorianMonth, month, lunarMonth.month);
            assertEquals(date + "/" + gregorianMonth, isMala, lunarMonth.isMala);
        }

        private static void assertMoment(int dd, int mm, double hr, AstroCalCore.DateTime actual, double hours) {
            assertEquals(dd, actual.dd);
            assertEquals(mm, actual.mm);
            assertEquals(2026, actual.yy);
            assertEquals(hr, actual.hr, hours);
        }
    }

    /** The shipped 2026 file, as the app reads it. */
    @RunWith(RobolectricTestRunner.class)
    public static class ShippedYear2026 {
        @Test
        public void festivalsAndTheAdhikaMonthInTheRows() {
            // open() must succeed before getOneRow; the checks look for festival names in Info and
            // for the adhika month in Paksha.
            CalendarDB db = new CalendarDB(RuntimeEnvironment.getApplication(), 2026, true);
            assertTrue(db.open());
            assertTrue(column(db, "January", 13, "Info").contains("lohiDI"));
            assertTrue(column(db, "February", 15, "Info").contains("mahA SivarAtri"));
            assertTrue(column(db, "November", 8, "Info").contains("kAlI pUjA"));
            assertTrue(column(db, "May", 20, "Paksha").startsWith("adhika jyeShTha"));
            db.close();
        }

        private static String column(CalendarDB db, String month, int date, String name) {
            // Months are looked up by their English name; moveToFirst fails the test if no row
            // exists, and try-with-resources closes the cursor.
            try (Cursor row = db.getOneRow(month, date)) {
                assertTrue(row.moveToFirst());
                return row.getString(row.getColumnIndexOrThrow(name));
            }
        }
    }
}
