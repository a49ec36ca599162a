/*
 * Computes the parts of a planet's strength in shashthiamsha units: positional, directional,
 * temporal, motional, natural and aspect strength for planets, plus directional, aspect and lord
 * strength for bhavas. Call setBirthData first, because the temporal, ayana and chesta parts read
 * the stored birth fields and otherwise use the defaults. calcPlanetSthanabala rebuilds the shared
 * static table AstroPredictCore.planetaryFinalRelationship for every planet pair. getBalaPerVarga
 * and isPlanetAfflicted read that table, so their results hold only after that rebuild. The
 * AstroCalCore instance supplies shankranti dates, declinations and mean longitudes, and its
 * shankranti array is overwritten on each kala bala call.
 */
package com.cyrotro.hindicalendar;

import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public class AstroPredictPlanetStrengthCal {
    /**
     * These defaults are used by every time-based calculation until setBirthData replaces them.
     */
    private int birthYear = 1940, birthMonth = 1, birthDate = 1;
    private double birthTimeInHr = 0.0, birthPlaceLattitude = 0.0,
            birthPlaceLongitude = 0.0, birthPlaceTimeZoneOffset = 0.0;
    private int birthDayTithi = 0;
    private AstroPredictCore.Paksha birthDayPaksha;
    /**
     * Clock times in hours from 0 to 24. Midday and midnight are derived from sunrise and sunset
     * in setBirthData.
     */
    private double birthDaySunrise = 0.0, birthDaySunset = 0.0, birthDayMidday = 0.0, birthDayMidnight = 0.0;
    /**
     * calcPlanetKalaBala overwrites the shankranti array of this instance several times per call,
     * so that array holds no lasting state between calls.
     */
    private AstroCalCore astroCalCore;
    /**
     * The row is the weekday lord of the birth day, and the column is whole hours since sunrise
     * mod 7. Each row starts with its own index and then steps by -2 mod 7; for example, row 0
     * reads 0, 5, 3, 1, 6, 4, 2.
     */
    int [][] horaBalaPlanetSequence = new int[][] {
            {0, 5, 3, 1, 6, 4, 2},
            {1, 6, 4, 2, 0, 5, 3},
            {2, 0, 5, 3, 1, 6, 4},
            {3, 1, 6, 4, 2, 0, 5},
            {4, 2, 0, 5, 3, 1, 6},
            {5, 3, 1, 6, 4, 2, 0},
            {6, 4, 2, 0, 5, 3, 1}};
    /**
     * Maps Calendar.DAY_OF_WEEK minus 1 (0 = Sunday) straight to the planet number of the same
     * value.
     */
    int [] weekdayLords = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Indexed by planet number. calcYuddhaBala uses the absolute difference of two entries as its
     * divisor, and only entries 2 to 6 are read there.
     */
    double [] diameterofDisces = {0.0, 0.0, 9.4, 6.6, 190.4, 16.16, 158.0, 0.0, 0.0};
    /**
     * The row is one decimal digit of a day count, and the column is that digit's place: column 4
     * for ten-thousands down to column 0 for units. The five picked values are summed in degrees.
     */
    double MercuryAphelionTable [][] = {
            {0.0, 0.0, 0.0, 0.0, 0.0},
            {4.09, 40.92, 49.23, 133.32, 243.18},
            {8.18, 81.84, 98.46, 264.64, 126.36},
            {12.28, 122.77, 147.69, 36.95, 9.54},
            {16.37, 163.69, 196.93, 169.27, 252.72},
            {20.46, 204.62, 246.16, 301.59, 135.9},
            {24.55, 245.54, 295.39, 73.91, 19.08},
            {28.65, 286.46, 344.62, 206.34, 262.26},
            {32.74, 327.38, 33.85, 338.5, 145.44},
            {36.83, 8.31, 83.09, 110.86, 28.63}};
    /**
     * Same layout as the Mercury table, read by calculateVenusApogee.
     */
    double VenusAphelionTable [][] = {
            {0.0, 0.0, 0.0, 0.0, 0.0},
            {1.60, 16.02, 160.21, 162.15, 181.46},
            {3.20, 32.04, 320.43, 324.29, 2.93},
            {4.81, 48.06, 120.64, 246.44, 184.39},
            {6.41, 64.09, 280.86, 288.52, 5.86},
            {8.01, 80.11, 81.07, 90.73, 187.32},
            {9.61, 96.13, 241.29, 252.88, 8.87},
            {11.21, 116.15, 41.50, 55.02, 190.25},
            {12.82, 128.17, 201.72, 217.17, 11.71},
            {14.42, 144.19, 1.93, 19.32, 193.18}};

    public AstroPredictPlanetStrengthCal () {
        astroCalCore = new AstroCalCore();
    }

    /**
     * All times are in hours. bSunrise and bSunset must belong to the birth day for the midday,
     * midnight and tribhaga splits to line up.
     */
    public void setBirthData(int byear, int bmonth, int bday, double birthTime, double bLattitude, double bLongitude,
                      double timeZoneoffset, int bTithi, double bSunrise, double bSunset) {
        birthYear = byear;
        birthMonth = bmonth;
        birthDate = bday;
        birthTimeInHr = birthTime;
        birthPlaceLattitude = bLattitude;
        birthPlaceLongitude = bLongitude;
        birthPlaceTimeZoneOffset = timeZoneoffset;
        birthDayTithi = bTithi;
        birthDaySunrise = bSunrise;
        birthDaySunset = bSunset;
        // Tithi values up to 14 count as the bright half and all later values as the dark half.
        birthDayPaksha = (bTithi <= 14) ? AstroPredictCore.Paksha.SHUKLA : AstroPredictCore.Paksha.KRISHNA;
        // The midpoint of daylight; for example, sunrise 6.0 and sunset 18.0 give 12.0.
        birthDayMidday = (bSunset - bSunrise)/2.0 + bSunrise;
        // The midpoint of the night from sunset to the next sunrise. With sunrise 6.0 and sunset
        // 18.0 this gives (30 - 18)/2 + 18 = 24.0, which wraps to 0.0.
        birthDayMidnight = ((bSunrise + 24.0) - bSunset)/2.0 + bSunset;
        if (birthDayMidnight >= 24.0)
            birthDayMidnight -= 24.0;
    }

    /**
     * Sums uchcha, saptavargaja, odd/even, kendra and drekkana strength for one planet. The
     * relationship rebuild below covers every planet pair whatever planetNum is, so planetDetails
     * needs NUM_PLANETS filled entries with valid bhava values.
     */
    public double calcPlanetSthanabala(PlanetDetails planetDetails [], int planetNum) {

        // Uchcha bala
        double diffAngle = StrictMath.abs (planetDetails[planetNum].longitude -
                AstroPredictCore.planetDebilitationsPoints[planetNum]);
        // Folds the gap from the debilitation point into 0..180, so the strength runs from 0 at
        // debilitation to 60 directly opposite it. For example, longitude 10 against a point of
        // 350 gives 340, which folds to 20, so ochcha bala is 6.67.
        if (diffAngle > 180.0) {
            diffAngle = 360 - diffAngle;
        }
        double ochchaBala = diffAngle/3.0;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Ochcha Bala =  " + AstroPredictCore.df3.format(ochchaBala) + " Shashthiamsha");

        // Saptavargaja Bala
        // Time to create planets' friendship tables
        for (int p1 = 0; p1 < AstroPredictCore.NUM_PLANETS; p1++) {
            for (int p2 = 0; p2 < AstroPredictCore.NUM_PLANETS; p2++) {
                if (p1 != p2) {
                    // The temporary relationship counts houses forward from p1 to p2 and wraps
                    // negative counts by NUM_BHAVAS. Offsets 1, 2, 3, 9 and 11 mean friend, and
                    // any other offset, including 0 for the same house, means enemy. For example,
                    // bhava 10 to bhava 1 gives -9 + 12 = 3, a friend.
                    int deltaHouse = planetDetails[p2].bhava - planetDetails[p1].bhava;
                    if (deltaHouse < 0) deltaHouse += AstroPredictCore.NUM_BHAVAS;
                    if (deltaHouse == 1 || deltaHouse == 2 || deltaHouse == 3 || deltaHouse == 9 || deltaHouse == 11) {
                        AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.FRIEND;
                    } else {
                        AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.ENEMY;
                    }
                }
            }
        }
        // Merges the natural relationship into the temporary one in place. Friend with friend
        // gives ADHIMITRA, friend with enemy gives NEUTRAL, enemy with enemy gives ADHISHATRU, and
        // a naturally neutral pair keeps the temporary value. Diagonal entries are never written
        // by either loop.
        for (int p1 = 0; p1 < AstroPredictCore.NUM_PLANETS; p1++) {
            for (int p2 = 0; p2 < AstroPredictCore.NUM_PLANETS; p2++) {
                if (p1 != p2) {
                    switch (AstroPredictCore.planetaryNaisargikaRelationship[p1][p2]) {
                        case FRIEND:
                            switch (AstroPredictCore.planetaryFinalRelationship[p1][p2]) {
                                case FRIEND:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.ADHIMITRA;
                                    break;
                                case ENEMY:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.NEUTRAL;
                                    break;
                                case NEUTRAL:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.FRIEND;
                                    break;
                            }
                            break;
                        case ENEMY:
                            switch (AstroPredictCore.planetaryFinalRelationship[p1][p2]) {
                                case FRIEND:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.NEUTRAL;
                                    break;
                                case ENEMY:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.ADHISHATRU;
                                    break;
                                case NEUTRAL:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.ENEMY;
                                    break;
                            }
                            break;
                        case NEUTRAL:
                            switch (AstroPredictCore.planetaryFinalRelationship[p1][p2]) {
                                case FRIEND:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.FRIEND;
                                    break;
                                case ENEMY:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.ENEMY;
                                    break;
                                case NEUTRAL:
                                    AstroPredictCore.planetaryFinalRelationship[p1][p2] = AstroPredictCore.PlanetRelation.NEUTRAL;
                                    break;
                            }
                            break;
                    }
                }
            }
        }

        // Each of the seven divisions scores 1.875 to 30 by the planet's relation to that
        // division's lord. The hora field is used directly as the lord's planet index, while the
        // other divisions map a rashi through rashiLords.
        double saptaVargajaBala = getBalaPerVarga(planetNum, AstroPredictCore.rashiLords [planetDetails[planetNum].rashi])
                + getBalaPerVarga(planetNum, planetDetails[planetNum].hora)
                + getBalaPerVarga(planetNum, AstroPredictCore.rashiLords[planetDetails[planetNum].drekkanaRashi])
                + getBalaPerVarga(planetNum, AstroPredictCore.rashiLords[planetDetails[planetNum].navamshaRashi])
                + getBalaPerVarga(planetNum, AstroPredictCore.rashiLords[planetDetails[planetNum].dwadashamshaRashi])
                + getBalaPerVarga(planetNum, AstroPredictCore.rashiLords[planetDetails[planetNum].saptamamshaRashi])
                + getBalaPerVarga(planetNum, AstroPredictCore.rashiLords[planetDetails[planetNum].trimshamshaRashi]);

        // Both bounds are inclusive. A planet inside its moolatrikona range gets a flat extra 45.
        if (planetDetails[planetNum].longitude >= AstroPredictCore.planetMoolatrikonaPoints[planetNum][0]
                && planetDetails[planetNum].longitude <= AstroPredictCore.planetMoolatrikonaPoints[planetNum][1]) {
            saptaVargajaBala += 45.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Sapta Vargaja Bala =  " + AstroPredictCore.df3.format(saptaVargajaBala) + " Shashthiamsha");

        double ojayugmaBala = 0.0;

        // Planets 0, 2, 3, 4 and 6 score on an even rashi index and an even navamsha index (the
        // odd signs, 0 being Aries), while 1 and 5 score on odd indexes (the even signs). The
        // result is 0, 15 or 30, and 7 and 8 get 0.
        switch (planetNum) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
                if (planetDetails[planetNum].rashi % 2 == 0) {
                    ojayugmaBala = 15.0;
                }
                if (planetDetails[planetNum].navamshaRashi % 2 == 0) {
                    ojayugmaBala += 15.0;
                }
                break;
            case 1:
            case 5:
                if (planetDetails[planetNum].rashi % 2 != 0) {
                    ojayugmaBala = 15.0;
                }
                if (planetDetails[planetNum].navamshaRashi % 2 != 0) {
                    ojayugmaBala += 15.0;
                }
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Ojayugmarasyamsa Bala =  " + AstroPredictCore.df3.format(ojayugmaBala) + " Shashthiamsha");

        double kendraBala = 0.0;
        // Scores by bhava index mod 3: indexes 0, 3, 6 and 9 get 60, indexes 1, 4, 7 and 10 get
        // 30, and the rest get 15. For example, bhava 4 gives 4 % 3 = 1, so 30.
        switch (planetDetails[planetNum].bhava % 3) {
            case 0:
                kendraBala = 60.0;
                break;
            case 1:
                kendraBala = 30.0;
                break;
            case 2:
                kendraBala = 15.0;
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Kendra Bala =  " + AstroPredictCore.df3.format(kendraBala) + " Shashthiamsha");

        double drekkanaBala = 0.0;
        // Drekkana 0, 1 and 2 reward male, hermaphrodite and female planets respectively with 15.
        // A mismatch, or a drekkana outside 0..2, scores 0.
        switch (planetDetails[planetNum].drekkana) {
            case 0:
                if (planetDetails[planetNum].gender == AstroPredictCore.PlanetGender.MALE) drekkanaBala = 15.0;
                break;
            case 1:
                if (planetDetails[planetNum].gender == AstroPredictCore.PlanetGender.HERMAPHRODITE) drekkanaBala = 15.0;
                break;
            case 2:
                if (planetDetails[planetNum].gender == AstroPredictCore.PlanetGender.FEMALE) drekkanaBala = 15.0;
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Drekkana Bala =  " + AstroPredictCore.df3.format(drekkanaBala) + " Shashthiamsha");

        double sthanaBala = ochchaBala + saptaVargajaBala + ojayugmaBala + kendraBala + drekkanaBala;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Sthana Bala =  " + AstroPredictCore.df3.format(sthanaBala) + " Shashthiamsha");
        return sthanaBala;
    }

    /**
     * Reads the relation of planet to the lord varga from the shared table. Each step down from
     * ADHIMITRA halves the score, and SELF gets 30. Any other relation value leaves 0.
     */
    public double getBalaPerVarga (int planet, int varga) {
        double bala = 0.0;
        switch (AstroPredictCore.planetaryFinalRelationship[planet][varga]) {
            case SELF:
                bala = 30.0;
                break;
            case ADHIMITRA:
                bala = 22.5;
                break;
            case FRIEND:
                bala = 15.0;
                break;
            case NEUTRAL:
                bala = 7.5;
                break;
            case ENEMY:
                bala = 3.75;
                break;
            case ADHISHATRU:
                bala = 1.875;
                break;
        }
        return bala;
    }

    /**
     * Measures the arc from one fixed bhava cusp, folds it to 0..180 and divides by 3, giving 0 to
     * 60. Planets 0 and 2 use cusp 3, planets 1 and 5 use cusp 9, planets 3 and 4 use cusp 6, and
     * planet 6 uses cusp 0. Any other planet gets 0. For example, the Sun at 100 with cusp 3 at
     * 280 gives 180, so 60.
     */
    public double calcPlanetDigbala(PlanetDetails [] planetDetails, BhavaDetails[] bhavaDetails, int planetNum) {
        double digbala = 0.0;
        double diffAngle;
        switch (planetNum) {
            case 0:
            case 2:
                diffAngle = StrictMath.abs(planetDetails[planetNum].longitude - bhavaDetails[3].longitude);
                if (diffAngle > 180.0) {
                    diffAngle = 360.0 - diffAngle;
                }
                digbala = diffAngle/3.0;
                break;
            case 1:
            case 5:
                diffAngle = StrictMath.abs(planetDetails[planetNum].longitude - bhavaDetails[9].longitude);
                if (diffAngle > 180.0) {
                    diffAngle = 360.0 - diffAngle;
                }
                digbala = diffAngle/3.0;
                break;
            case 3:
            case 4:
                diffAngle = StrictMath.abs(planetDetails[planetNum].longitude - bhavaDetails[6].longitude);
                if (diffAngle > 180.0) {
                    diffAngle = 360.0 - diffAngle;
                }
                digbala = diffAngle/3.0;
                break;
            case 6:
                diffAngle = StrictMath.abs(planetDetails[planetNum].longitude - bhavaDetails[0].longitude);
                if (diffAngle > 180.0) {
                    diffAngle = 360.0 - diffAngle;
                }
                digbala = diffAngle/3.0;
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Dig Bala =  " + AstroPredictCore.df3.format(digbala) + " Shashthiamsha");
        return digbala;
    }

    /**
     * Adds divaratri, paksha, tribhaga, ahargana, hora and ayana strength. Every part depends on
     * the fields set by setBirthData, and the ahargana part recomputes shankrantis on each call.
     */
    public double calcPlanetKalaBala(PlanetDetails[] planetDetails, int planetNum) {
        double divaratriBala = 0.0;
        double timeDiff;

        // The distance in hours from midday is turned into degrees at 15 per hour. For example, a
        // 15:00 birth with midday at 12:00 gives 3 hours, or 45 degrees. Planets 0, 4 and 5 then
        // get (180 - 45)/3 = 45, planets 1, 2 and 6 get 15, planet 3 always gets 60, and any other
        // planet gets 0.
        if (birthTimeInHr > birthDayMidday) {
            timeDiff = birthTimeInHr - birthDayMidday;
        } else {
            timeDiff = birthDayMidday - birthTimeInHr;
        }
        switch (planetNum) {
            case 0:
            case 4:
            case 5:
                divaratriBala = (180.0 - (timeDiff*15.0))/3.0;
                break;
            case 1:
            case 2:
            case 6:
                divaratriBala = (timeDiff*15.0)/3.0;
                break;
            case 3:
                divaratriBala = 60.0;
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Divaratri Bala =  " + AstroPredictCore.df3.format(divaratriBala) + " Shashthiamsha");

        // Adding 360 when the Moon's longitude is below the Sun's keeps the elongation in 0..360
        // before it is folded to 0..180.
        double moonSunAngle = (planetDetails[1].longitude - planetDetails[0].longitude) + ((planetDetails[1].longitude < planetDetails[0].longitude)? 360 : 0);
        if (moonSunAngle > 180.0) {
            moonSunAngle = 360.0 - moonSunAngle;
        }
        double pakshaBala;
        // Planets 4 and 5, an unafflicted planet 3 and a subha Moon take elongation/3, and every
        // other planet takes the complement from 60. The Moon's value is then doubled, so at an
        // elongation of 90 a subha Moon gets 60 and Mars gets 30.
        if ((planetNum == 4) || (planetNum == 5) ||
                ((planetNum == 3) && !isPlanetAfflicted(planetDetails, 3)) ||
                ((planetNum == 1)&& isMoonSubha())) {
            pakshaBala = moonSunAngle/3.0;
        } else {
            pakshaBala = 60.0 - moonSunAngle/3.0;
        }
        if (planetNum == 1) pakshaBala *=2.0;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Paksha Bala =  " + AstroPredictCore.df3.format(pakshaBala) + " Shashthiamsha");

        double tribhagaBala = 0.0;
        // Daytime is split into three equal parts from sunrise to sunset, and the parts favour
        // planets 3, 0 and 6 in turn. For example, sunrise 6, sunset 18 and a birth at 11 give (11
        // - 6)/4 = 1, which favours planet 0.
        if ((birthTimeInHr >= birthDaySunrise) && (birthTimeInHr < birthDaySunset)) {
            double tribhagaFrom = birthDaySunrise, tribhagaTo = birthDaySunset;
            int tribhaga = (int)((birthTimeInHr - tribhagaFrom)/((tribhagaTo - tribhagaFrom)/3.0));
            switch (tribhaga) {
                case 0:
                    if (planetNum == 3) tribhagaBala = 60.0;
                    break;
                case 1:
                    if (planetNum == 0) tribhagaBala = 60.0;
                    break;
                case 2:
                    if (planetNum == 6) tribhagaBala = 60.0;
                    break;
            }
        } else {
            // The night runs from sunset to the next sunrise, so a birth before sunrise is shifted
            // by +24 to stay on one axis. With sunset 18 and sunrise 6, a birth at 2 becomes 26,
            // and (26 - 18)/4 = 2 favours planet 2. Planet 4 gets 60 for any night birth.
            double tribhagaTo = birthDaySunrise + 24.0, tribhagaFrom = birthDaySunset;
            double birthTimeToUse;

            if (birthTimeInHr > birthDaySunset) {
                birthTimeToUse = (birthTimeInHr);
            } else {
                birthTimeToUse = (birthTimeInHr + 24);
            }
            int tribhaga = (int)((birthTimeToUse - tribhagaFrom)/((tribhagaTo - tribhagaFrom)/3.0));
            switch (tribhaga) {
                case 0:
                    if (planetNum == 1) tribhagaBala = 60.0;
                    break;
                case 1:
                    if (planetNum == 5) tribhagaBala = 60.0;
                    break;
                case 2:
                    if (planetNum == 2) tribhagaBala = 60.0;
                    break;
            }
            if (planetNum == 4) tribhagaBala = 60.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Tribhaga Bala =  " + AstroPredictCore.df3.format(tribhagaBala) + " Shashthiamsha");

        double aharganaBala = 0.0;

        // Shankranti index 3 marks the start of the year. A birth before that date in April, or
        // any birth in months 1 to 3, uses the previous year's shankranti instead. The weekday of
        // that day at noon names the year lord, which gets 15.
        astroCalCore.calculatePresentYearShankrantis(birthYear, birthPlaceTimeZoneOffset);
        int hinduYearDate = astroCalCore.shankranti[3].date;
        // clear() wipes every field, so the weekday comes only from the fields set below, read in
        // the default time zone.
        Calendar hinduYearStartDate = Calendar.getInstance(Locale.getDefault());
        hinduYearStartDate.clear();
        if (birthMonth < 4 || (birthMonth == 4 && birthDate < hinduYearDate)) {
            astroCalCore.calculatePresentYearShankrantis((birthYear - 1), birthPlaceTimeZoneOffset);
            hinduYearDate = astroCalCore.shankranti[3].date;
            hinduYearStartDate.set(Calendar.YEAR, (birthYear-1));
        } else {
            hinduYearStartDate.set(Calendar.YEAR, birthYear);
        }
        hinduYearStartDate.set(Calendar.MONTH, astroCalCore.shankranti[3].month - 1);
        hinduYearStartDate.set(Calendar.DATE, hinduYearDate);
        hinduYearStartDate.set(Calendar.HOUR_OF_DAY, 12);
        hinduYearStartDate.set(Calendar.MINUTE, 0);
        int yearVaradhipatiDay = hinduYearStartDate.get(Calendar.DAY_OF_WEEK) - 1;
        if (planetNum == weekdayLords[yearVaradhipatiDay]) {
            aharganaBala = 15.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: Year started on " + hinduYearStartDate.getTime());

        // Recomputing for the birth year is needed because the year block above may have left the
        // previous year's shankrantis in astroCalCore. If the birth falls before this month's
        // shankranti, the previous entry is used, and a January birth falls back to index 11 of
        // the previous year. The month lord gets 30.
        astroCalCore.calculatePresentYearShankrantis(birthYear, birthPlaceTimeZoneOffset);
        hinduYearDate = astroCalCore.shankranti[birthMonth-1].date;
        hinduYearStartDate.clear();
        if (birthDate < hinduYearDate) {
            if (birthMonth > 1) {
                hinduYearDate = astroCalCore.shankranti[birthMonth-2].date;
                hinduYearStartDate.set(Calendar.YEAR, birthYear);
                hinduYearStartDate.set(Calendar.MONTH, birthMonth-2);
            } else {
                astroCalCore.calculatePresentYearShankrantis((birthYear - 1), birthPlaceTimeZoneOffset);
                hinduYearDate = astroCalCore.shankranti[11].date;
                hinduYearStartDate.set(Calendar.YEAR, birthYear - 1);
                hinduYearStartDate.set(Calendar.MONTH, 11);
            }
        } else {
            hinduYearStartDate.set(Calendar.YEAR, birthYear);
            hinduYearStartDate.set(Calendar.MONTH, birthMonth - 1);
        }
        hinduYearStartDate.set(Calendar.DATE, hinduYearDate);
        hinduYearStartDate.set(Calendar.HOUR_OF_DAY, 12);
        hinduYearStartDate.set(Calendar.MINUTE, 0);
        yearVaradhipatiDay = hinduYearStartDate.get(Calendar.DAY_OF_WEEK) - 1;
        if (planetNum == weekdayLords[yearVaradhipatiDay]) {
            aharganaBala += 30.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: Month started on " + hinduYearStartDate.getTime());

        // The weekday counts from sunrise, so a birth before sunrise takes the previous date. A
        // date of 0 rolls back into the previous month under Calendar's default lenient mode. The
        // weekday lord gets 60, and its index is reused below for hora.
        hinduYearStartDate.clear();
        hinduYearStartDate.set(Calendar.YEAR, birthYear);
        hinduYearStartDate.set(Calendar.MONTH, birthMonth-1);
        if (birthTimeInHr < birthDaySunrise) {
            hinduYearStartDate.set(Calendar.DATE, birthDate - 1);
        } else {
            hinduYearStartDate.set(Calendar.DATE, birthDate);
        }
        hinduYearStartDate.set(Calendar.HOUR_OF_DAY, (int)birthTimeInHr);
        hinduYearStartDate.set(Calendar.MINUTE, (int)((birthTimeInHr - (int)birthTimeInHr)*60.0));
        yearVaradhipatiDay = hinduYearStartDate.get(Calendar.DAY_OF_WEEK) - 1;

        if (planetNum == weekdayLords[yearVaradhipatiDay]) {
            aharganaBala += 60.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: Birth is on " + hinduYearStartDate.getTime());
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Ahargana Bala =  " + AstroPredictCore.df3.format(aharganaBala) + " Shashthiamsha");

        double horaBala = 0.0;
        double birthTimeToUse;

        // Hours since sunrise are truncated to whole hours, with pre-sunrise births shifted by
        // +24. They then pick the column in the day lord's row. For example, day lord 0, sunrise
        // 6.0 and a birth at 9.5 give hour 3, which maps to planet 1.
        int horaVaradhipatiDay = weekdayLords[yearVaradhipatiDay];
        if (birthTimeInHr >= birthDaySunrise) {
            birthTimeToUse = (birthTimeInHr);
        } else {
            birthTimeToUse = (birthTimeInHr + 24);
        }
        int hour = (int)(birthTimeToUse - birthDaySunrise);
        int horaVaradhipati = horaBalaPlanetSequence[horaVaradhipatiDay][(hour)%7];
        if (planetNum == horaVaradhipati) {
            horaBala = 60.0;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Hora Bala =  " + AstroPredictCore.df3.format(horaBala) + " Shashthiamsha");

        double ayanaBala = calcAyanaBala(planetNum);
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Ayana Bala =  " + AstroPredictCore.df3.format(ayanaBala) + " Shashthiamsha");


        double kalabala = divaratriBala + pakshaBala + tribhagaBala + aharganaBala + horaBala + ayanaBala;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Kala Bala =  " + AstroPredictCore.df3.format(kalabala) + " Shashthiamsha");

        return kalabala;
    }

    // Before sunrise the lord of the previous weekday rules.
    public int getVaradhipati(double birthtime, double sunrise, int dayOfWeek) {
        // Before sunrise, index 0 wraps to 6, so a Sunday pre-dawn birth takes the lord of index
        // 6.
        return (birthtime >= sunrise) ? weekdayLords [dayOfWeek] : weekdayLords [(dayOfWeek - 1 < 0) ? dayOfWeek - 1 + 7 : dayOfWeek - 1];
    }

    public double calcAyanaBala(int planetNum) {
        double ayanaBala=0.0;

        double b;
        // Integer divisions truncate here, and the birth time of day is ignored, so the result is
        // a whole-day count that AstroCalCore's declination methods take as input.
        double jd = birthYear * 367 - ((7 * (birthYear + (birthMonth + 9) / 12)) / 4) + ((275 * birthMonth) / 9) + birthDate - 730530;

        // The sign is flipped for the Moon and Saturn, and Mercury uses the absolute value. Any
        // other planet number gets a declination of 0, which scores 30 below.
        switch (planetNum) {
            case 0: //Sun
                b = astroCalCore.sun_declination(jd);
                break;
            case 1: //Moon
                b= -astroCalCore.moon_declination(jd);
                break;
            case 2: //Mars
                b= astroCalCore.mars_declination(jd);
                break;
            case 3: //Mercury
                b=  StrictMath.abs(astroCalCore.mercury_declination(jd));
                break;
            case 4: //Jupiter
                b= astroCalCore.jupiter_declination(jd);
                break;
            case 5: //Venus
                b= astroCalCore.venus_declination(jd);
                break;
            case 6: //Saturn
                b= -astroCalCore.saturn_declination(jd);
                break;
            default:
                b = 0.0;
                break;
        }
        // Maps a declination in -24..+24 to 0..60. For example, 12 gives (12 + 24) * 60/48 = 45.
        ayanaBala = (b + 24) * 60.0/48.0;
        return ayanaBala;
    }

    /**
     * Reads the strength field of each planet, so those strengths must be filled before this call.
     * Only planets 2 to 6 can be at war, and entries for every other planet stay 0.
     */
    public double[] calcYuddhaBala(PlanetDetails[] planetDetails) {
        double[] yuddhaBala = new double[AstroPredictCore.NUM_PLANETS];
        double strengthDiff, warBala;

        for (int i = 0; i < AstroPredictCore.NUM_PLANETS; i++) {
            yuddhaBala[i] = 0.0;
        }
        for (int p1 = 2; p1 < 7; p1++) {
            for (int p2 = p1 + 1; p2 < 7; p2++) {
                // A war needs two longitudes less than 1 degree apart. The strength gap is divided
                // by the gap in disc diameters, and the value goes to the planet with the smaller
                // longitude, or to p1 when the longitudes are equal. For example, planets 2 and 3
                // divide by |9.4 - 6.6| = 2.8.
                if (StrictMath.abs(planetDetails[p1].longitude - planetDetails[p2].longitude) < 1.0) {
                    strengthDiff = StrictMath.abs(planetDetails[p1].strength - planetDetails[p2].strength);
                    warBala = strengthDiff/StrictMath.abs(diameterofDisces[p1]- diameterofDisces[p2]);
                    if (planetDetails[p1].longitude > planetDetails[p2].longitude) {
                        yuddhaBala[p2] = warBala;
                    } else {
                        yuddhaBala[p1] = warBala;
                    }
                    if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " +  AstroPredictCore.planetNamesEnglish [p1] + " and " + AstroPredictCore.planetNamesEnglish [p2] + " are at war ! Yuddhabala = " + warBala + " Shashthiamsha");
                }
            }
        }
        return yuddhaBala;
    }

    public double calcPlanetChestaBala (PlanetDetails[] planetDetails, int planetNum) {
        double l;
        double chestaBala = 0.0;

        // The same whole-day count as in calcAyanaBala.
        double jd = birthYear * 367 - ((7 * (birthYear + (birthMonth + 9) / 12)) / 4) + ((275 * birthMonth) / 9) + birthDate - 730530;

        double sun_long = astroCalCore.sun_mean_long (jd);
        switch (planetNum) {
            case 2: //Mars
                l = astroCalCore.mars_mean_long(jd);
                // The chesta kendra is the arc between a reference point and the average of the
                // planet's true and mean longitudes. Mars, Jupiter and Saturn use the Sun's mean
                // longitude, Mercury and Venus use their computed apogee, and any other planet
                // stays 0.
                chestaBala= StrictMath.abs(sun_long - (planetDetails[planetNum].longitude + l)/2.0);
                break;
            case 3: //Mercury
                l = astroCalCore.mercury_mean_long(jd);
                chestaBala= StrictMath.abs(calculateMercuryApogee(birthDate, birthMonth, birthYear, birthTimeInHr) - (planetDetails[planetNum].longitude + l)/2.0);
                break;
            case 4: //Jupiter
                l = astroCalCore.jupiter_mean_long(jd);
                chestaBala= StrictMath.abs(sun_long - (planetDetails[planetNum].longitude + l)/2.0);
                break;
            case 5: //Venus
                l = astroCalCore.venus_mean_long(jd);
                chestaBala= StrictMath.abs(calculateVenusApogee(birthDate, birthMonth, birthYear, birthTimeInHr) - (planetDetails[planetNum].longitude + l)/2.0);
                break;
            case 6: //Saturn
                l = astroCalCore.saturn_mean_long(jd);
                chestaBala= StrictMath.abs(sun_long - (planetDetails[planetNum].longitude + l)/2.0);
                break;
        }
        // Folds to 0..180 before the division by 3, so the result runs from 0 to 60.
        if (chestaBala > 180.0) {
            chestaBala = 360.0 - chestaBala;
        }

        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Chesta Kendra =  " + AstroPredictCore.df3.format(chestaBala));

        chestaBala = chestaBala/3.0;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + AstroPredictCore.planetNamesEnglish [planetNum] + "'s Chesta Bala =  " + AstroPredictCore.df3.format(chestaBala) + " Shashthiamsha");
        return chestaBala;
    }


    /**
     * A planet counts as afflicted when the shared table marks its relation to its own sign's lord
     * as ENEMY or ADHISHATRU. The answer is current only after calcPlanetSthanabala has rebuilt
     * that table.
     */
    boolean isPlanetAfflicted(PlanetDetails[] planetDetails, int planetNum) {
        boolean planetAfflicted = false;
        switch (AstroPredictCore.planetaryFinalRelationship [planetNum][AstroPredictCore.rashiLords[planetDetails[planetNum].rashi]]) {
            case ENEMY:
            case ADHISHATRU:
                planetAfflicted = true;
                break;
        }
        return planetAfflicted;
    }

    boolean isMoonSubha() {
        // Tithi values 7 through 22 inclusive count as subha.
        return (birthDayTithi >= 7 && birthDayTithi < 23);
    }


    /**
     * Counts days from a 1900 base. byear is an int, so the leap, century and quad-century terms
     * use truncating integer division. For example, 1990 gives 90 * 365 + 22 - 0 + 0 = 32872.
     * Whole months before bmonth come from daysOfMonth, followed by the day and the fraction of
     * the day.
     */
    double calculateMercuryApogee(int bday, int bmonth, int byear, double btime) {
        double apogeeData, yearDays, leapDays, centuryDays, quadCenturyDays;
        int units;
        int tenThousands, thousands, hundreds, tens;

        byear -= 1900;
        yearDays = byear * 365;
        leapDays = byear/4;
        centuryDays = byear/100;
        quadCenturyDays = byear/400;
        apogeeData = yearDays + leapDays - centuryDays + quadCenturyDays;

        for (int i = bmonth - 2; i >= 0; i--) {
            apogeeData += AstroPredictCore.daysOfMonth [i];
        }
        apogeeData += bday + btime/24.0;
        // For example, 45123.5 splits into tenThousands = 4, thousands = 5, hundreds = 1, tens = 2
        // and units = 3. Each digit selects a row, and its place selects columns 4 down to 0.

        tenThousands = (int)(apogeeData/10000.0);
        apogeeData -= 10000.0 * tenThousands;
        thousands = (int)(apogeeData/1000.0);
        apogeeData -= 1000.0 * thousands;
        hundreds = (int)(apogeeData/100.0);
        apogeeData -= 100.0 * hundreds;
        tens = (int)(apogeeData/10.0);
        apogeeData -= 10.0 * tens;
        units = (int)apogeeData;
        // The five table lookups are summed, then a fixed offset and a drift of 0.00133 per year
        // since 1900 are applied. The result is reduced mod 360.
        apogeeData = MercuryAphelionTable [tenThousands][4] + MercuryAphelionTable [thousands][3] + MercuryAphelionTable [hundreds][2] + MercuryAphelionTable [tens][1] + MercuryAphelionTable[units][0];
        apogeeData += 6.67;
        apogeeData -= 0.00133 * byear;
        return apogeeData % 360.0;
    }

    /**
     * Uses the same day count and digit split as calculateMercuryApogee, then reads the Venus
     * table with its own offset and a drift of +0.0001 per year.
     */
    double calculateVenusApogee(int bday, int bmonth, int byear, double btime) {
        double apogeeData, yearDays, leapDays, centuryDays, quadCenturyDays;
        int units;
        int tenThousands, thousands, hundreds, tens;

        byear -= 1900;
        yearDays = byear * 365;
        leapDays = byear/4;
        centuryDays = byear/100;
        quadCenturyDays = byear/400;
        apogeeData = yearDays + leapDays - centuryDays + quadCenturyDays;

        for (int i = bmonth - 2; i >= 0; i--) {
            apogeeData += AstroPredictCore.daysOfMonth [i];
        }
        apogeeData += bday + btime/24.0;
        tenThousands = (int)(apogeeData/10000.0);
        apogeeData -= 10000.0 * tenThousands;
        thousands = (int)(apogeeData/1000.0);
        apogeeData -= 1000.0 * thousands;
        hundreds = (int)(apogeeData/100.0);
        apogeeData -= 100.0 * hundreds;
        tens = (int)(apogeeData/10.0);
        apogeeData -= 10.0 * tens;
        units = (int)apogeeData;
        apogeeData = VenusAphelionTable [tenThousands][4] + VenusAphelionTable [thousands][3] + VenusAphelionTable [hundreds][2] + VenusAphelionTable [tens][1] + VenusAphelionTable[units][0];
        apogeeData += 5.00;
        apogeeData += byear * 0.0001;
        return apogeeData % 360.0;
    }

    /**
     * Fixed values that fall in steps of about 60/7 from the Sun down to Saturn; for example, 60 *
     * 6/7 ≈ 51.43 for the Moon. Any other planet number gets 0.
     */
    public double calcPlanetNaisargikaBala(int planetNum) {
        double naisargikaBala = 0;
        switch (planetNum) {
            case 0: // Sun
                naisargikaBala = 60.0;
                break;
            case 1: // Moon
                naisargikaBala = 51.43;
                break;
            case 2: // Mars
                naisargikaBala = 17.14;
                break;
            case 3: // Mercury
                naisargikaBala = 25.70;
                break;
            case 4: // Jupiter
                naisargikaBala = 34.28;
                break;
            case 5: // Venus
                naisargikaBala = 42.85;
                break;
            case 6: // Saturn
                naisargikaBala = 8.57;
                break;
        }
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " +  AstroPredictCore.planetNamesEnglish [planetNum] + "'s Naisargika Bala =  " + AstroPredictCore.df3.format(naisargikaBala) + " Shashthiamsha");
        return naisargikaBala;
    }

    /**
     * Every other planet casts its aspect on this one. The aspect adds for planets 4 and 5, an
     * unafflicted planet 3 and a subha Moon, and subtracts for all the rest. Special aspects add
     * for planet 4 and subtract for planets 2 and 6. The net total is divided by 4.
     */
    public double calcPlanetDrikBala(PlanetDetails [] planetDetails, int planetNum) {
        double drikBala = 0.0;
        double planetDrishti;

        for (int p1 = 0; p1 < AstroPredictCore.NUM_PLANETS; p1++) {
            if (p1 != planetNum) {
                planetDrishti = calcDrishtiValue(planetDetails[p1].longitude, planetDetails[planetNum].longitude);
                if (p1 == 4 || p1 == 5 ||
                        (p1 == 3 && !isPlanetAfflicted(planetDetails, 3)) ||
                        (p1 == 1 && isMoonSubha())) {
                    drikBala += planetDrishti;
                } else {
                    drikBala -= planetDrishti;
                }
                if (p1 == 4) {
                    drikBala += calcVisheshaDrishtiValue(p1, planetDetails[p1].longitude, planetDetails[planetNum].longitude);
                } else if (p1 == 2 || p1 == 6) {
                    drikBala -= calcVisheshaDrishtiValue(p1, planetDetails[p1].longitude, planetDetails[planetNum].longitude);
                }
            }
        }
        drikBala = drikBala/4.0;
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AstroPredictCore: " +  AstroPredictCore.planetNamesEnglish [planetNum] + "'s Drik Bala =  " + AstroPredictCore.df3.format(drikBala) + " Shashthiamsha");
        return drikBala;
    }

    /**
     * Counts signs from a reference rashi chosen by the cusp's sign, folds the count to 0..6 and
     * multiplies by 10, giving 0..60. Sagittarius and Capricorn switch reference at 15 degrees.
     * For example, longitude 45 with bhavaNum 0 gives 4 - 0 = 4, so 40. A longitude of 360 or
     * more gives 0.
     */
    public double calcBhavaDigBala(int bhavaNum, double bhavaLongitude) {
        // overOrUnder is 1 when the cusp lies in the first half of its sign, with the 15 degree
        // point itself included. Sagittarius and Capricorn switch their reference house on it.
        int cuspRashi = (int)(bhavaLongitude/AstroPredictCore.RASHI_DURATION);
        int overOrUnder = (bhavaLongitude > (cuspRashi * AstroPredictCore.RASHI_DURATION + 15)) ? 0 : 1;
        int bhavaDigBala = 0;

        switch (cuspRashi) {
            case 0: // aries
            case 1: // taurus
            case 4: // leo
                bhavaDigBala = 4 - bhavaNum;
                if (bhavaDigBala < 0) bhavaDigBala += 12;
                if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                break;
            case 2: // Gemini
            case 5: // Virgo
            case 6: // Libra
            case 10: // Aquarius
                bhavaDigBala = 7 - bhavaNum;
                if (bhavaDigBala < 0) bhavaDigBala += 12;
                if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                break;
            case 3: // Cancer
            case 11: // Pisces
                bhavaDigBala = 10 - bhavaNum;
                if (bhavaDigBala < 0) bhavaDigBala += 12;
                if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                break;
            case 7: // Scorpio
                bhavaDigBala = 1 - bhavaNum;
                if (bhavaDigBala < 0) bhavaDigBala += 12;
                if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                break;
            case 8: // Sagittarius
                // In Sagittarius the first half counts from 7 and the second half from 4. In
                // Capricorn the first half counts from 4 and the second half from 10.
                if (overOrUnder == 1) {
                    bhavaDigBala = 7 - bhavaNum;
                    if (bhavaDigBala < 0) bhavaDigBala += 12;
                    if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                } else {
                    bhavaDigBala = 4 - bhavaNum;
                    if (bhavaDigBala < 0) bhavaDigBala += 12;
                    if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                }
                break;
            case 9: // Capricorn
                if (overOrUnder == 1) {
                    bhavaDigBala = 4 - bhavaNum;
                    if (bhavaDigBala < 0) bhavaDigBala += 12;
                    if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                } else {
                    bhavaDigBala = 10 - bhavaNum;
                    if (bhavaDigBala < 0) bhavaDigBala += 12;
                    if (bhavaDigBala > 6) bhavaDigBala = 12 - bhavaDigBala;
                }
                break;
            default:
                return 0.0;
        }
        bhavaDigBala = bhavaDigBala * 10;
        return bhavaDigBala;
    }

    // Aspect strength received by a bhava at the given longitude.
    public double calcBhavaDrishtiBala(PlanetDetails[] planetDetails, double bhavaLongitude) {
        // Venus and a subha Moon add a quarter of their aspect, Jupiter and Mercury add the full
        // aspect, and every other planet subtracts a quarter. Jupiter's special aspect adds in
        // full, while the special aspects of Mars and Saturn subtract a quarter.
        double bhavaDrishtiBala = 0.0, planetDrishti;
        for (int p1 = 0; p1 < AstroPredictCore.NUM_PLANETS; p1++) {
            planetDrishti = calcDrishtiValue(planetDetails[p1].longitude, bhavaLongitude);
            if (p1 == 5 || (p1 == 1 && isMoonSubha())) {
                bhavaDrishtiBala += planetDrishti/4.0;
            } else if (p1 == 4 || p1 == 3) {
                bhavaDrishtiBala += planetDrishti;
            } else {
                bhavaDrishtiBala -= planetDrishti/4.0;
            }
            if (p1 == 4) {
                bhavaDrishtiBala += calcVisheshaDrishtiValue(p1, planetDetails[p1].longitude, bhavaLongitude);
            } else if (p1 == 2 || p1 == 6) {
                bhavaDrishtiBala -= calcVisheshaDrishtiValue(p1, planetDetails[p1].longitude, bhavaLongitude) / 4.0;
            }
        }
        return bhavaDrishtiBala;
    }

    public double calcBhavadhipatiBala(PlanetDetails[] planetDetails, BhavaDetails bhavaDetails) {
        // Scales the strength field of the planet ruling the bhava's sign by 60, so that strength
        // must already be set.
        return planetDetails[AstroPredictCore.rashiLords[bhavaDetails.rashi]].strength * 60.0;
    }


    /**
     * The angle is measured forward from the planet to the target and wrapped into 0..360. The
     * strength rises from 0 at 30 degrees to 15 at 60 and 45 at 90, falls to 30 at 120 and 0 at
     * 150, peaks at 60 at 180, then falls to 0 at 300. It is 0 below 30 degrees and from 300 on.
     * For example, 200 degrees gives (300 - 200)/2 = 50.
     */
    public double calcDrishtiValue(double planetLongitude, double bhavaLongitude) {
        double diffAngle = bhavaLongitude - planetLongitude;
        if (diffAngle < 0.0) {
            diffAngle += 360.0;
        }
        double drishti = 0.0;
        if (diffAngle >= 180.0 && diffAngle < 300.0) {
            drishti = (300.0 - diffAngle)/2.0;
        } else if(diffAngle >= 150.0 && diffAngle < 180.0) {
            drishti = (diffAngle - 150.0) * 2.0;
        } else if(diffAngle >= 120.0 && diffAngle < 150.0) {
            drishti = 150.0 - diffAngle;
        } else if(diffAngle >= 90.0 && diffAngle < 120.0) {
            drishti = 30.0 + (120.0 - diffAngle)/2.0;
        } else if(diffAngle >= 60.0 && diffAngle < 90.0) {
            drishti = 15.0 + (diffAngle - 60.0);
        } else if(diffAngle >= 30.0 && diffAngle < 60.0) {
            drishti = (diffAngle - 30)/2.0;
        }
        return drishti;
    }

    /**
     * Adds a fixed special aspect inside two 30 degree bands per planet, measured forward from the
     * planet. Planet 4 gets 30 at 120..150 and 240..270, planet 6 gets 45 at 60..90 and 270..300,
     * and planet 2 gets 15 at 90..120 and 210..240. Any other planet gets 0.
     */
    public double calcVisheshaDrishtiValue(int planetNum, double planetLongitude, double bhavaLongitude) {
        double diffAngle = bhavaLongitude - planetLongitude;
        double drishti = 0.0;
        if (diffAngle < 0.0) {
            diffAngle += 360.0;
        }
        switch (planetNum) {
            case 4:
                if (diffAngle >= 120.0 && diffAngle < 150.0) {
                    drishti = 30.0;
                } else if(diffAngle >= 240.0 && diffAngle < 270.0) {
                    drishti = 30.0;
                }
                break;
            case 6:
                if (diffAngle >= 60.0 && diffAngle < 90.0) {
                    drishti = 45.0;
                } else if(diffAngle >= 270.0 && diffAngle < 300.0) {
                    drishti = 45.0;
                }
                break;
            case 2:
                if (diffAngle >= 90.0 && diffAngle < 120.0) {
                    drishti = 15.0;
                } else if(diffAngle >= 210.0 && diffAngle < 240.0) {
                    drishti = 15.0;
                }
                break;
        }
        return drishti;
    }
}
