/*
 * Public methods turn a local date, clock time and zone into a day count d through moment, then
 * evaluate Sun, Moon and planet positions at d. part and index map those positions onto equal
 * divisions of a circle. boundary finds the span of a tithi, nakshatra, rasi, yoga or solar sign
 * by stepping and then bisecting on index, and toLocal turns the resulting moments back into local
 * dates. Two pieces of instance state carry results between calls: calculatePresentYearShankrantis
 * fills shankranti, and populatePoornimaAmavasyaDates fills a new-moon cache and zone that
 * calculateLunarMonth reads. Everything else is static and keeps no state.
 */
package com.cyrotro.hindicalendar;

/**
 * Astronomy behind the panchang: sunrise and sunset, positions of the Sun, Moon, planets, Rahu
 * and Ketu, ascendant and midheaven, and from them tithi, nakshatra, rasi, yoga and karana (with
 * their spans), solar month and day, sankrantis and the amanta lunar month (with adhika months).
 *
 * Positions come from mean orbital elements counted in days d from 2000 Jan 0.0 UT, with the
 * Moon's main perturbations and the Jupiter/Saturn/Uranus great inequality terms. Longitudes
 * handed out are sidereal (Lahiri ayanamsa), degrees in [0, 360). Dates are local: months
 * 1..12, time in decimal hours in the zone tz (hours east of UTC). Nothing here is a table of
 * dates; the festival tables at the end are keyed by lunar month and tithi, Gregorian date, or
 * solar month and day.
 */
public class AstroCalCore {

    /**
     * Local decimal hours. riseOrSet never wraps them, so a value below 0 or past 24 belongs to
     * the previous or next day.
     */
    public static class RiseSetTimes {
        public double localRiseTime, localSetTime;
    }

    /** A local date and time: dd, mm (1..12), yy and hr in decimal hours. */
    public static class DateTime {
        public int dd, mm, yy;
        public double hr;
    }

    /**
     * tithi is 0..29. startTime and endTime are the local moments, found by boundary, at which
     * this tithi began and ends.
     */
    public static class TithiDetails {
        public int tithi;
        public DateTime startTime, endTime;
    }

    /**
     * nakshatra is 0..26. riseTime and setTime bound the Moon's stay in that nakshatra; they are
     * not risings or settings in the sky.
     */
    public static class NakshatraDetails {
        public int nakshatra;
        public DateTime riseTime, setTime;
    }

    /**
     * rasi is the Moon's sidereal sign, 0..11. riseTime and setTime bound the Moon's stay in it.
     */
    public static class RasiDetails {
        public int rasi;
        public DateTime riseTime, setTime;
    }

    /**
     * yoga is 0..26, with the local start and end of its span.
     */
    public static class YogaDetails {
        public int yoga;
        public DateTime startTime, endTime;
    }

    /**
     * Two consecutive karana codes and the halves of the tithi they fill. endTime1 and startTime2
     * are the same DateTime object, so changing one changes the other.
     */
    public static class KaranaDetails {
        public int karana1, karana2;
        public DateTime startTime1, endTime1, startTime2, endTime2;
    }

    /** month: 0 = vESAkha ... 11 = cEtra; isMala: adhika month. */
    public static class LunarMonth {
        public int month;
        public boolean isMala;
    }

    /**
     * date is a day of the month and month is 1..12.
     */
    public static class Shankranti {
        public int date, month;
    }

    /** Entry i: local date of the Sun's entry into a sign during Gregorian month i + 1. */
    public Shankranti[] shankranti = new Shankranti[12];

    // New moons (d, UT) kept by populatePoornimaAmavasyaDates, and the Sun's sign at each.
    private double[] newMoons = new double[0];
    /**
     * newMoonSigns[i] is the Sun's sidereal sign (0..11) at newMoons[i]. Both arrays start empty,
     * so until populatePoornimaAmavasyaDates has run, calculateLunarMonth computes its new moons
     * on the spot.
     */
    private int[] newMoonSigns = new int[0];
    // The zone populatePoornimaAmavasyaDates was given, in which calculateLunarMonth reads its clock time.
    private double newMoonZone = Double.NaN;

    private static final double RAD = Math.PI / 180.0;
    /**
     * Mean lunation length in days. Together with NEW_MOON_2000 it gives the first guess for each
     * new moon, which newMoon then refines.
     */
    private static final double SYNODIC_MONTH = 29.530588853;
    private static final double NEW_MOON_2000 = 6.76;   // 2000 Jan 6 18:14 UT

    // What a span search follows: each one cuts a circle into equal parts.
    private static final int TITHI = 0, NAKSHATRA = 1, RASI = 2, YOGA = 3, SOLAR = 4;

    /**
     * Every slot gets its own object here because calculatePresentYearShankrantis only writes
     * fields of existing entries.
     */
    public AstroCalCore() {
        for (int i = 0; i < 12; i++) {
            shankranti[i] = new Shankranti();
        }
    }

    // ---------------------------------------------------------------- time

    /** Days from 2000 Jan 0.0 to 0h UT of the given date (Gregorian; a day past the month's end runs on). */
    private static double dayNumber(int year, int month, int date) {
        // Equal to 367y - 7(y + (m+9)/12)/4 + 275m/9 + D - 730530 from 1900 Mar to 2100 Feb.
        int y = (month <= 2) ? year - 1 : year;
        // Years start in March so the leap day falls at a year's end, which is why January and
        // February used the previous year. Worked for 2000 Jan 1: y = 1999, era 4, yoe 399, doy
        // 306, doe 146037, so 584388 + 146037 - 719468 - 10956 = 1, with Jan 0.0 being 0.
        int era = Math.floorDiv(y, 400);
        int yoe = y - era * 400;
        // Adding -3 or 9 puts March at month 0 and February at 11. (153m + 2) / 5 is the day of
        // the year, counted from March 1, on which month m starts; for January this is 306.
        int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + date - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097.0 + doe - 719468 - 10956;
    }

    /**
     * Subtracting the zone turns local clock time into UT. For example, 5:30 local at tz 5.5 on
     * 2000 Jan 1 gives d = 1.0.
     */
    private static double moment(int date, int month, int year, double time, double tz) {
        return dayNumber(year, month, date) + (time - tz) / 24.0;
    }

    /** Local date and time of the moment d (UT). */
    private static DateTime toLocal(double d, double tz) {
        // Shifting to local days first lets the floor pick the local date. hr is the remainder of
        // that day in hours, in [0, 24).
        double local = d + tz / 24.0;
        long day = (long) Math.floor(local);
        DateTime dt = new DateTime();
        dt.hr = (local - day) * 24.0;
        // Civil date from the day count (days since 1970-01-01 = day + 10956).
        long z = day + 10956 + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        dt.dd = (int) (doy - (153 * mp + 2) / 5 + 1);
        // mp counts months from March, so 10 and 11 are January and February of the next civil
        // year; that is why yy adds one for them.
        dt.mm = (int) (mp < 10 ? mp + 3 : mp - 9);
        dt.yy = (int) (yoe + era * 400 + (dt.mm <= 2 ? 1 : 0));
        return dt;
    }

    // ---------------------------------------------------------------- angles

    private static double norm(double deg) {
        // Java's % keeps the dividend's sign, so -30 stays -30 and is lifted to 330.
        double r = deg % 360.0;
        return r < 0 ? r + 360.0 : r;
    }

    private static double wrap180(double deg) {
        // Gives a value in (-180, 180], so 350 becomes -10. It is used wherever an angle
        // difference must be signed and short, as in every Newton step here.
        double r = norm(deg);
        return r > 180.0 ? r - 360.0 : r;
    }

    /**
     * These helpers take and return degrees, the unit used throughout.
     */
    private static double sin(double deg) { return Math.sin(deg * RAD); }
    private static double cos(double deg) { return Math.cos(deg * RAD); }
    private static double atan2(double y, double x) { return Math.atan2(y, x) / RAD; }

    /** Lahiri ayanamsa: 23.85 at 2000, 24.23 at the end of 2026. */
    private static double ayanamsa(double d) {
        double t = (d + 36523.5) / 36525.0;   // Julian centuries from 1900 Jan 0.5
        return 22.460148 + 1.396042 * t + 3.08e-4 * t * t;
    }

    private static double obliquity(double d) {
        return 23.4393 - 3.563e-7 * d;
    }

    /** Greenwich mean sidereal time in degrees. */
    private static double gmst(double d) {
        // d - 1.5 counts days from 2000 Jan 1 12h UT, the epoch of this expression. The result is
        // normalised to [0, 360).
        return norm(280.46061837 + 360.98564736629 * (d - 1.5));
    }

    // ---------------------------------------------------------------- positions (tropical)

    /** Eccentric anomaly in degrees for mean anomaly m (degrees) and eccentricity e. */
    private static double kepler(double m, double e) {
        // The starting guess comes from a second-order expansion; e / RAD turns the eccentricity
        // term into degrees so everything stays in degrees. Newton's method on E - e sin E = M
        // follows, for at most ten steps, stopping once a step falls below 1e-9 degrees.
        double ecc = m + e / RAD * sin(m) * (1.0 + e * cos(m));
        for (int i = 0; i < 10; i++) {
            double delta = (ecc - e / RAD * sin(ecc) - m) / (1.0 - e * cos(ecc));
            ecc -= delta;
            if (Math.abs(delta) < 1e-9) break;
        }
        return ecc;
    }

    /**
     * The mean anomaly is normalised but the perihelion is not, since every caller adds it into a
     * sum that is normalised or passed through a sine.
     */
    private static double sunMeanAnomaly(double d) { return norm(356.0470 + 0.9856002585 * d); }
    private static double sunPerihelion(double d) { return 282.9404 + 4.70935e-5 * d; }

    /** Geometric geocentric longitude of the Sun and its distance (AU). */
    private static double[] sunGeometric(double d) {
        // The orbit has semi-major axis 1. (xv, yv) is the position relative to the focus, atan2
        // of it is the true anomaly, and adding the perihelion gives longitude. The distance
        // therefore comes out in AU.
        double e = 0.016709 - 1.151e-9 * d;
        double ecc = kepler(sunMeanAnomaly(d), e);
        double xv = cos(ecc) - e;
        double yv = Math.sqrt(1.0 - e * e) * sin(ecc);
        return new double[] {norm(atan2(yv, xv) + sunPerihelion(d)), Math.sqrt(xv * xv + yv * yv)};
    }

    /** Apparent (aberration corrected) tropical longitude of the Sun. */
    private static double sunLongitude(double d) {
        return norm(sunGeometric(d)[0] - 0.00569);
    }

    /** Geocentric tropical longitude and latitude of the Moon. */
    private static double[] moonPosition(double d) {
        // These are the node, inclination, argument of perigee, eccentricity and mean anomaly mm
        // of the Moon's orbit at d. orbitPosition turns them into the unperturbed ecliptic
        // position.
        double n = 125.1228 - 0.0529538083 * d;
        double i = 5.1454;
        double w = 318.0634 + 0.1643573223 * d;
        double e = 0.054900;
        double mm = norm(115.3654 + 13.0649929509 * d);
        double[] pos = orbitPosition(n, i, w, 60.2666, e, mm);
        double ms = sunMeanAnomaly(d);
        // lm is the Moon's mean longitude, dd its mean elongation from the mean Sun (mean anomaly
        // plus perihelion), and f the argument of latitude. The correction terms are sines of
        // combinations of these, in degrees.
        double lm = mm + w + n;
        double dd = lm - (ms + sunPerihelion(d));
        double f = lm - n;
        double lon = pos[0]
                - 1.274 * sin(mm - 2 * dd)     // evection
                + 0.658 * sin(2 * dd)          // variation
                - 0.186 * sin(ms)              // yearly equation
                - 0.059 * sin(2 * mm - 2 * dd)
                - 0.057 * sin(mm - 2 * dd + ms)
                + 0.053 * sin(mm + 2 * dd)
                + 0.046 * sin(2 * dd - ms)
                + 0.041 * sin(mm - ms)
                - 0.035 * sin(dd)              // parallactic equation
                - 0.031 * sin(mm + ms)
                - 0.015 * sin(2 * f - 2 * dd)
                + 0.011 * sin(mm - 4 * dd);
        // Latitude gets its own terms and is not normalised, since it stays within a few degrees
        // of 0.
        double lat = pos[1]
                - 0.173 * sin(f - 2 * dd)
                - 0.055 * sin(mm - f - 2 * dd)
                - 0.046 * sin(mm + f - 2 * dd)
                + 0.033 * sin(f + 2 * dd)
                + 0.017 * sin(2 * mm + f);
        return new double[] {norm(lon), lat};
    }

    /** Ecliptic longitude, latitude and distance in an orbit with the given elements. */
    private static double[] orbitPosition(double n, double i, double w, double a, double e, double m) {
        // The position in the orbital plane comes from the eccentric anomaly and is rotated by w,
        // i and n into ecliptic x, y, z. The returned longitude is in [0, 360), latitude in [-90,
        // 90], and r is in the unit of a.
        double ecc = kepler(m, e);
        double xv = a * (cos(ecc) - e);
        double yv = a * Math.sqrt(1.0 - e * e) * sin(ecc);
        double v = atan2(yv, xv);
        double r = Math.sqrt(xv * xv + yv * yv);
        double xh = r * (cos(n) * cos(v + w) - sin(n) * sin(v + w) * cos(i));
        double yh = r * (sin(n) * cos(v + w) + cos(n) * sin(v + w) * cos(i));
        double zh = r * sin(v + w) * sin(i);
        return new double[] {norm(atan2(yh, xh)), atan2(zh, Math.sqrt(xh * xh + yh * yh)), r};
    }

    // Elements per planet: N, i, w, a, e, M, each as {value at d = 0, change per day}.
    private static final int MERCURY = 0, VENUS = 1, MARS = 2, JUPITER = 3, SATURN = 4, URANUS = 5, NEPTUNE = 6;
    /**
     * Rows are indexed by the MERCURY..NEPTUNE constants, twelve numbers each. The rate for a is 0
     * from Mercury to Saturn, so their distance scale is fixed.
     */
    private static final double[][] ELEMENTS = {
        {48.3313, 3.24587e-5, 7.0047, 5.00e-8, 29.1241, 1.01444e-5, 0.387098, 0, 0.205635, 5.59e-10, 168.6562, 4.0923344368},
        {76.6799, 2.46590e-5, 3.3946, 2.75e-8, 54.8910, 1.38374e-5, 0.723330, 0, 0.006773, -1.302e-9, 48.0052, 1.6021302244},
        {49.5574, 2.11081e-5, 1.8497, -1.78e-8, 286.5016, 2.92961e-5, 1.523688, 0, 0.093405, 2.516e-9, 18.6021, 0.5240207766},
        {100.4542, 2.76854e-5, 1.3030, -1.557e-7, 273.8777, 1.64505e-5, 5.20256, 0, 0.048498, 4.469e-9, 19.8950, 0.0830853001},
        {113.6634, 2.38980e-5, 2.4886, -1.081e-7, 339.3939, 2.97661e-5, 9.55475, 0, 0.055546, -9.499e-9, 316.9670, 0.0334442282},
        {74.0005, 1.3978e-5, 0.7733, 1.9e-8, 96.6612, 3.0565e-5, 19.18171, -1.55e-8, 0.047318, 7.45e-9, 142.5905, 0.011725806},
        {131.7806, 3.0173e-5, 1.7700, -2.55e-7, 272.8461, -6.027e-6, 30.05826, 3.313e-8, 0.008606, 2.15e-9, 260.2471, 0.005995147}};

    /**
     * Returns pair k of the row as value + rate * d, with k = 0..5 for N, i, w, a, e, M. Only the
     * mean anomaly is normalised, and that happens in meanAnomaly.
     */
    private static double element(int planet, int k, double d) {
        return ELEMENTS[planet][2 * k] + ELEMENTS[planet][2 * k + 1] * d;
    }

    private static double meanAnomaly(int planet, double d) {
        return norm(element(planet, 5, d));
    }

    /** Heliocentric tropical longitude, latitude and distance of a planet, with the main perturbations. */
    private static double[] heliocentric(int planet, double d) {
        // The mean anomalies of Jupiter, Saturn and Uranus are computed for every planet but enter
        // only the three branches below. Those terms add degrees to longitude, and for Saturn also
        // to latitude; the distance p[2] is left unperturbed.
        double[] p = orbitPosition(element(planet, 0, d), element(planet, 1, d), element(planet, 2, d),
                element(planet, 3, d), element(planet, 4, d), meanAnomaly(planet, d));
        double mj = meanAnomaly(JUPITER, d), ms = meanAnomaly(SATURN, d), mu = meanAnomaly(URANUS, d);
        if (planet == JUPITER) {
            p[0] += -0.332 * sin(2 * mj - 5 * ms - 67.6) - 0.056 * sin(2 * mj - 2 * ms + 21)
                    + 0.042 * sin(3 * mj - 5 * ms + 21) - 0.036 * sin(mj - 2 * ms)
                    + 0.022 * cos(mj - ms) + 0.023 * sin(2 * mj - 3 * ms + 52)
                    - 0.016 * sin(mj - 5 * ms - 69);
        } else if (planet == SATURN) {
            p[0] += 0.812 * sin(2 * mj - 5 * ms - 67.6) - 0.229 * cos(2 * mj - 4 * ms - 2)
                    + 0.119 * sin(mj - 2 * ms - 3) + 0.046 * sin(2 * mj - 6 * ms - 69)
                    + 0.014 * sin(mj - 3 * ms + 32);
            p[1] += -0.020 * cos(2 * mj - 4 * ms - 2) + 0.018 * sin(2 * mj - 6 * ms - 49);
        } else if (planet == URANUS) {
            p[0] += 0.040 * sin(ms - 2 * mu + 6) + 0.035 * sin(ms - 3 * mu + 33)
                    - 0.015 * sin(mj - mu + 20);
        }
        return p;
    }

    /** Geocentric tropical longitude and latitude of a planet. */
    private static double[] geocentric(int planet, double d) {
        double[] h = heliocentric(planet, d);
        double[] sun = sunGeometric(d);
        // The Sun's geocentric vector is the Earth's heliocentric vector reversed, so adding it
        // moves the origin from the Sun to the Earth. The Sun is taken on the ecliptic, so z holds
        // only the planet's part.
        double x = h[2] * cos(h[0]) * cos(h[1]) + sun[1] * cos(sun[0]);
        double y = h[2] * sin(h[0]) * cos(h[1]) + sun[1] * sin(sun[0]);
        double z = h[2] * sin(h[1]);
        return new double[] {norm(atan2(y, x)), atan2(z, Math.sqrt(x * x + y * y))};
    }

    private static double declination(double lon, double lat, double d) {
        double eps = obliquity(d);
        // This rotates ecliptic coordinates into equatorial ones by the obliquity of date and
        // returns degrees.
        return Math.asin(sin(lat) * cos(eps) + cos(lat) * sin(eps) * sin(lon)) / RAD;
    }

    private static double sidereal(double tropical, double d) {
        // Subtracts the ayanamsa at the same moment and renormalises: a tropical 10 with an
        // ayanamsa of 24 gives 346.
        return norm(tropical - ayanamsa(d));
    }

    private static double siderealSun(double d) { return sidereal(sunLongitude(d), d); }
    private static double siderealMoon(double d) { return sidereal(moonPosition(d)[0], d); }

    // ---------------------------------------------------------------- sunrise and sunset

    public RiseSetTimes calculateSunrise(int date, int month, int year, double longitude, double latitude, double tz) {
        RiseSetTimes times = new RiseSetTimes();
        // Both times are local hours. Where the Sun does not cross the horizon, riseOrSet clamps
        // and returns a time at a transit instead of failing.
        times.localRiseTime = riseOrSet(date, month, year, longitude, latitude, tz, -1, false);
        times.localSetTime = riseOrSet(date, month, year, longitude, latitude, tz, 1, false);
        return times;
    }

    /**
     * The Moon's rise and set nearest to local noon of the date; on the day in a month with no
     * rise (or set) the time runs past 24 or below 0, into the next or previous day.
     */
    public RiseSetTimes calculateMoonrise(int date, int month, int year, double longitude, double latitude, double tz) {
        RiseSetTimes times = new RiseSetTimes();
        times.localRiseTime = riseOrSet(date, month, year, longitude, latitude, tz, -1, true);
        times.localSetTime = riseOrSet(date, month, year, longitude, latitude, tz, 1, true);
        return times;
    }

    /**
     * Local time at which the upper limb, refracted, touches the horizon: side -1 rise, 1 set. For
     * the Moon its latitude and parallax count, and the search starts from local noon.
     */
    private static double riseOrSet(int date, int month, int year, double longitude, double latitude, double tz, int side, boolean moon) {
        double day0 = dayNumber(year, month, date);
        // The first guess is in UT hours from 0h of the date. For the Sun it is local apparent
        // noon (12 - longitude / 15) moved six hours back or forward; for the Moon it is local
        // clock noon. The fast-moving Moon gets ten refinements against the Sun's six.
        double ut = moon ? 12.0 - tz : 12.0 - longitude / 15.0 + side * 6.0;
        for (int i = 0; i < (moon ? 10 : 6); i++) {
            double d = day0 + ut / 24.0;
            double[] p = moon ? moonPosition(d) : new double[] {sunLongitude(d), 0.0};
            double lon = p[0], eps = obliquity(d);
            double ra = atan2(cos(eps) * sin(lon) - Math.tan(p[1] * RAD) * sin(eps), cos(lon));
            double dec = declination(lon, p[1], d);
            // h0 is the hour angle at which the body reaches its target altitude, which differs
            // for Sun and Moon. cosH is clamped, so a body that never rises or sets gives h0 = 0
            // or 180, a time at transit, rather than NaN.
            double cosH = (sin(moon ? 0.125 : -0.833) - sin(latitude) * sin(dec)) / (cos(latitude) * cos(dec));
            double h0 = Math.acos(Math.max(-1.0, Math.min(1.0, cosH))) / RAD;
            // The hour angle is local sidereal time minus right ascension. The step closes the gap
            // to -h0 for a rise or +h0 for a set, wrapped to ±180 and divided by 15.04107 degrees
            // per hour.
            double hourAngle = gmst(d) + longitude - ra;
            ut += wrap180(side * h0 - hourAngle) / 15.04107;
        }
        // Adding tz gives local hours with no wrap applied.
        return ut + tz;
    }

    // ---------------------------------------------------------------- panchang elements

    /** Position within the circle cut into parts for kind: tithi 0..30, nakshatra 0..27, and so on. */
    private static double part(int kind, double d) {
        // The tithi uses tropical longitudes for both bodies because the ayanamsa cancels in their
        // difference. Worked: an elongation of 100 gives 8.33, so tithi 8. A sidereal Moon at 100
        // gives a nakshatra part of 7.5 and a rasi part of 3.33.
        switch (kind) {
            case TITHI:
                return norm(moonPosition(d)[0] - sunLongitude(d)) / 12.0;
            case NAKSHATRA:
                return siderealMoon(d) * 27.0 / 360.0;
            case RASI:
                return siderealMoon(d) / 30.0;
            case YOGA:
                return norm(siderealMoon(d) + siderealSun(d)) * 27.0 / 360.0;
            default:
                return siderealSun(d) / 30.0;
        }
    }

    private static int index(int kind, double d) {
        // part is never negative, so the cast acts as floor. It gives 0..29 for tithi, 0..26 for
        // nakshatra and yoga, and 0..11 for rasi and solar sign.
        return (int) part(kind, d);
    }

    /**
     * Moment (d) at which the part that holds at d0 began (direction -1) or ends (1): steps until
     * the index changes, then bisects.
     */
    private static double boundary(int kind, double d0, int direction) {
        // Step sizes match how long each part lasts: a day for a solar sign, six hours for a rasi
        // and an hour for the rest. Passing 360 also changes the index (11 becomes 0), so the wrap
        // needs no special case.
        int k = index(kind, d0);
        double step = direction * (kind == SOLAR ? 1.0 : kind == RASI ? 0.25 : 1.0 / 24.0);
        double inside = d0, outside = d0 + step;
        // At most 200 steps: 200 hours for tithi, nakshatra and yoga, 50 days for rasi and 200
        // days for a sign. inside always holds the last point still in part k, and outside the
        // first point found past it.
        for (int i = 0; i < 200 && index(kind, outside) == k; i++) {
            inside = outside;
            outside += step;
        }
        // 36 halvings shrink the bracket by 2^36, to about 5e-8 s from an hour step or 1.3e-6 s
        // from a day step. The midpoint of the final bracket is returned.
        for (int i = 0; i < 36; i++) {
            double mid = (inside + outside) / 2.0;
            if (index(kind, mid) == k) inside = mid; else outside = mid;
        }
        return (inside + outside) / 2.0;
    }

    /** Moon - Sun elongation / 12, in [0, 30). */
    public double calculateTithi(int date, int month, int year, double time, double longitude, double tz) {
        return part(TITHI, moment(date, month, year, time, tz));
    }

    public int calculatePaksha(int date, int month, int year, double time, double longitude, double tz) {
        // An elongation below 180 degrees (tithi part under 15) is the waxing half and gives 0;
        // otherwise the result is 1. For example, part 14.9 gives 0 and part 15.0 gives 1.
        return calculateTithi(date, month, year, time, longitude, tz) < 15.0 ? 0 : 1;
    }

    public int calculateNakshatra(int date, int month, int year, double time, double longitude, double tz) {
        return index(NAKSHATRA, moment(date, month, year, time, tz));
    }

    public int calculateRasi(int date, int month, int year, double time, double longitude, double tz) {
        return index(RASI, moment(date, month, year, time, tz));
    }

    /** The Sun's sidereal sign, 0 = meSha. */
    public int calculateSolarMonth(int date, int month, int year, double time, double longitude, double tz) {
        return index(SOLAR, moment(date, month, year, time, tz));
    }

    /**
     * Day of the solar month: 1 on the first day whose sunrise follows the Sun's entry into its
     * sign. time is taken as the day's sunrise; the latitude it implies gives the sunrise on the
     * day of entry (when it implies none, time itself stands for that sunrise).
     */
    public int calculateDay(int date, int month, int year, double time, double longitude, double tz) {
        // Searching back from d finds the Sun's entry into its present sign. Adding tz / 24 puts
        // that moment on the local day count, whose floor is the local date of entry.
        double d = moment(date, month, year, time, tz);
        double entry = boundary(SOLAR, d, -1) + tz / 24.0;
        double entryDay = Math.floor(entry);
        double sunriseThen = time;
        // No latitude is passed in, so it is recovered by assuming the Sun is rising at time on
        // this date. With that latitude, riseOrSet gives sunrise on the entry date; entryDay is
        // already local, so toLocal uses zone 0.
        double latitude = latitudeOfSunrise(d, longitude);
        if (!Double.isNaN(latitude)) {
            DateTime then = toLocal(entryDay, 0.0);
            sunriseThen = riseOrSet(then.dd, then.mm, then.yy, longitude, latitude, tz, -1, false);
        }
        // An entry before that sunrise makes the entry date day 1; otherwise the next date is.
        // Entry at 14:00 with sunrise at 6:00 on local day D makes D + 1 day 1, so date D + 5
        // returns 5. Entry at 4:00 would make D day 1, and D + 5 would return 6.
        double firstDay = entryDay + ((entry - entryDay) * 24.0 < sunriseThen ? 0 : 1);
        return (int) Math.round(dayNumber(year, month, date) - firstDay) + 1;
    }

    /** The latitude at which the Sun rises at the moment d; NaN when the Sun is too near the equator to tell. */
    private static double latitudeOfSunrise(double d, double longitude) {
        double lon = sunLongitude(d), eps = obliquity(d);
        double ra = atan2(cos(eps) * sin(lon), cos(lon));
        double dec = Math.asin(sin(eps) * sin(lon)) / RAD;
        double hourAngle = wrap180(gmst(d) + longitude - ra);
        // A positive hour angle means the Sun is past the meridian and cannot be rising. A
        // declination within 1 degree makes sin(lat) sin(dec) too small to fix the latitude. Both
        // cases give NaN.
        if (Math.abs(dec) < 1.0 || hourAngle > 0) return Double.NaN;
        // sin(h0) = sin(lat) sin(dec) + cos(lat) cos(dec) cos(H) = r sin(lat + p): two roots,
        // of which the one near atan(-cos(H) / tan(dec)) (h0 = 0) is meant.
        double a = sin(dec), b = cos(dec) * cos(hourAngle);
        // p is the phase of that sum. q is the arcsine of sin(-0.833) / r, clamped so that a small
        // r still yields a number.
        double r = Math.sqrt(a * a + b * b), p = atan2(b, a);
        double q = Math.asin(Math.max(-1.0, Math.min(1.0, sin(-0.833) / r))) / RAD;
        double rough = Math.atan(-cos(hourAngle) / Math.tan(dec * RAD)) / RAD;
        double latitude = wrap180(q - p), other = wrap180(180 - q - p);
        // Of the two roots, the one nearer the horizon-only estimate rough is kept. A latitude of
        // 89 degrees or more is rejected as NaN.
        if (Math.abs(other - rough) < Math.abs(latitude - rough)) latitude = other;
        return Math.abs(latitude) < 89 ? latitude : Double.NaN;
    }

    public TithiDetails calculateTithiDetails(int date, int month, int year, double time, double longitude, double tz) {
        // The current tithi and both of its boundaries are taken from the same moment; either
        // boundary may fall on a date other than the one asked for.
        double d = moment(date, month, year, time, tz);
        TithiDetails details = new TithiDetails();
        details.tithi = index(TITHI, d);
        details.startTime = toLocal(boundary(TITHI, d, -1), tz);
        details.endTime = toLocal(boundary(TITHI, d, 1), tz);
        return details;
    }

    public NakshatraDetails calculateNakshatraDetails(int date, int month, int year, double time, double longitude, double tz) {
        double d = moment(date, month, year, time, tz);
        NakshatraDetails details = new NakshatraDetails();
        details.nakshatra = index(NAKSHATRA, d);
        details.riseTime = toLocal(boundary(NAKSHATRA, d, -1), tz);
        details.setTime = toLocal(boundary(NAKSHATRA, d, 1), tz);
        return details;
    }

    public RasiDetails calculateRasiDetails(int date, int month, int year, double time, double longitude, double tz) {
        double d = moment(date, month, year, time, tz);
        RasiDetails details = new RasiDetails();
        details.rasi = index(RASI, d);
        details.riseTime = toLocal(boundary(RASI, d, -1), tz);
        details.setTime = toLocal(boundary(RASI, d, 1), tz);
        return details;
    }

    /** Yoga from the sum of the sidereal longitudes of Sun and Moon. */
    public YogaDetails calculateYogaDetails(int date, int month, int year, double time, double longitude, double tz) {
        double d = moment(date, month, year, time, tz);
        YogaDetails details = new YogaDetails();
        details.yoga = index(YOGA, d);
        details.startTime = toLocal(boundary(YOGA, d, -1), tz);
        details.endTime = toLocal(boundary(YOGA, d, 1), tz);
        return details;
    }

    /**
     * The two karanas (half tithis) of a tithi, each given half of the tithi's span. Half n of the
     * month (0..59): 0 kiMstuGna, 1..56 bava..viShTi in turn, 57 Sakuni, 58 catuspada, 59 nAga.
     */
    public KaranaDetails calculateKaranaDetails(TithiDetails tithiDetails) {
        // The span is halved in local time, so no zone is needed.
        double start = dayNumber(tithiDetails.startTime.yy, tithiDetails.startTime.mm, tithiDetails.startTime.dd)
                + tithiDetails.startTime.hr / 24.0;
        // Both endpoints become numbers on one local day scale, and their midpoint returns through
        // toLocal with zone 0. Example: 6:00 on one day to 8:00 the next splits at 19:00 on the
        // first day.
        double end = dayNumber(tithiDetails.endTime.yy, tithiDetails.endTime.mm, tithiDetails.endTime.dd)
                + tithiDetails.endTime.hr / 24.0;
        DateTime middle = toLocal((start + end) / 2.0, 0.0);
        KaranaDetails details = new KaranaDetails();
        // The halves are 2·tithi and the next one: tithi 0 gives halves 0 and 1, and tithi 29
        // gives 58 and 59.
        details.karana1 = karana(2 * tithiDetails.tithi);
        details.karana2 = karana(2 * tithiDetails.tithi + 1);
        details.startTime1 = tithiDetails.startTime;
        details.endTime1 = middle;
        details.startTime2 = middle;
        details.endTime2 = tithiDetails.endTime;
        return details;
    }

    private static int karana(int half) {
        // Half 0 gives code 10, and halves 57, 58 and 59 give 7, 8 and 9. Halves 1..56 cycle
        // through 0..6, so half 8 gives 0 and half 56 gives 6.
        if (half == 0) return 10;
        if (half >= 57) return half - 50;
        return (half - 1) % 7;
    }

    // ---------------------------------------------------------------- months and years

    /** The n-th new moon from that of 2000 Jan 6 (d, UT). */
    private static double newMoon(long n) {
        // Newton's method on the elongation wrapped to ±180, so near a new moon the error is small
        // and signed; dividing by 12.1907 turns degrees into days. It takes at most 50 steps and
        // stops once a step is under 1e-7 day. Tropical longitudes suffice because only their
        // difference counts.
        double d = NEW_MOON_2000 + SYNODIC_MONTH * n;
        for (int i = 0; i < 50; i++) {
            double delta = wrap180(moonPosition(d)[0] - sunLongitude(d)) / 12.1907;
            d -= delta;
            if (Math.abs(delta) < 1e-7) break;
        }
        return d;
    }

    /** Number n of the last new moon at or before d. */
    private static long lunationAt(double d) {
        // The mean lunation gives the first guess. The two loops then move n until newMoon(n) <= d
        // < newMoon(n + 1), so a true new moon away from its mean time is still handled.
        long n = (long) Math.floor((d - NEW_MOON_2000) / SYNODIC_MONTH);
        while (newMoon(n) > d) n--;
        while (newMoon(n + 1) <= d) n++;
        return n;
    }

    /**
     * Finds the new moons from mid-November of the year before to mid-February of the year after
     * and keeps them, with the Sun's sign at each, for calculateLunarMonth. Full moons bound no
     * amanta month, so none are kept.
     */
    public void populatePoornimaAmavasyaDates(int year, double longitude, double latitude, double tz) {
        // Reaching 45 days past each end of the year brackets the months holding Jan 1 and Dec 31
        // on both sides. That span is about 455 days, so 15 or 16 new moons are kept.
        long first = lunationAt(dayNumber(year, 1, 1) - 45.0);
        long last = lunationAt(dayNumber(year + 1, 1, 1) + 45.0);
        newMoons = new double[(int) (last - first + 1)];
        newMoonSigns = new int[newMoons.length];
        // Storing the zone lets calculateLunarMonth read its clock time in the same zone.
        newMoonZone = tz;
        for (int i = 0; i < newMoons.length; i++) {
            newMoons[i] = newMoon(first + i);
            newMoonSigns[i] = index(SOLAR, newMoons[i]);
        }
    }

    /**
     * The amanta month holding the moment, named by the Sun's sign at the new moon that began it;
     * adhika (isMala) when no sankranti falls before the next new moon. The time is on the clock of
     * the zone populatePoornimaAmavasyaDates was given, or of longitude / 15 before it has run.
     */
    public LunarMonth calculateLunarMonth(int date, int month, int year, double time, double longitude) {
        // Before any cache exists the zone is longitude / 15, local mean time; for example 82.5
        // east gives 5.5.
        double d = moment(date, month, year, time, Double.isNaN(newMoonZone) ? longitude / 15.0 : newMoonZone);
        int signAtStart = -1, signAtNext = -1;
        // A linear scan for the pair of cached new moons around d. If d is outside the cached
        // span, or nothing is cached, signAtStart stays -1 and the new moons are computed
        // directly.
        for (int i = 0; i + 1 < newMoons.length; i++) {
            if (newMoons[i] <= d && d < newMoons[i + 1]) {
                signAtStart = newMoonSigns[i];
                signAtNext = newMoonSigns[i + 1];
            }
        }
        if (signAtStart < 0) {
            long n = lunationAt(d);
            signAtStart = index(SOLAR, newMoon(n));
            signAtNext = index(SOLAR, newMoon(n + 1));
        }
        LunarMonth lunarMonth = new LunarMonth();
        lunarMonth.month = signAtStart;
        // The month is adhika when the Sun is in the same sign at both new moons, meaning no
        // sankranti fell between them. For example, sign 11 at both gives month 11 (cEtra) marked
        // adhika, while 11 then 0 gives an ordinary cEtra.
        lunarMonth.isMala = (signAtStart == signAtNext);
        return lunarMonth;
    }

    /** Fills shankranti: entry i is the local date of the Sun's entry into a sign in month i + 1. */
    public void calculatePresentYearShankrantis(int year, double tz) {
        for (int i = 0; i < 12; i++) {
            // This is local midnight of the 1st of month i + 1, turned into UT by subtracting tz /
            // 24. boundary then finds the Sun's next change of sign from there, and toLocal gives
            // its local date.
            double monthStart = dayNumber(year, i + 1, 1) - tz / 24.0;
            DateTime entry = toLocal(boundary(SOLAR, monthStart, 1), tz);
            shankranti[i].date = entry.dd;
            shankranti[i].month = i + 1;
        }
    }

    // ---------------------------------------------------------------- horoscope

    /** Sidereal geocentric longitude: 0 Sun, 1 Moon, 2 Mars, 3 Mercury, 4 Jupiter, 5 Venus, 6 Saturn, 9 Uranus, 10 Neptune; -1 otherwise. */
    public double calcPlanetLongitude(int date, int month, int year, double time, double tz, int planet) {
        // Every listed planet returns sidereal degrees in [0, 360), so the -1 for other numbers
        // cannot be mistaken for a longitude.
        double d = moment(date, month, year, time, tz);
        switch (planet) {
            case 0: return siderealSun(d);
            case 1: return siderealMoon(d);
            case 2: return sidereal(geocentric(MARS, d)[0], d);
            case 3: return sidereal(geocentric(MERCURY, d)[0], d);
            case 4: return sidereal(geocentric(JUPITER, d)[0], d);
            case 5: return sidereal(geocentric(VENUS, d)[0], d);
            case 6: return sidereal(geocentric(SATURN, d)[0], d);
            case 9: return sidereal(geocentric(URANUS, d)[0], d);
            case 10: return sidereal(geocentric(NEPTUNE, d)[0], d);
            default: return -1;
        }
    }

    /** Mean ascending node of the Moon. */
    public double calcRahuLongitude(int date, int month, int year, double time, double tz) {
        double d = moment(date, month, year, time, tz);
        // This is the same mean node expression moonPosition uses for N. sidereal renormalises the
        // steadily falling value into [0, 360).
        return sidereal(125.1228 - 0.0529538083 * d, d);
    }

    public double calcKetuLongitude(int date, int month, int year, double time, double tz) {
        // Ketu is always exactly opposite Rahu.
        return norm(calcRahuLongitude(date, month, year, time, tz) + 180.0);
    }

    public double calculateAscendant(int date, int month, int year, double time, double tz, double latitude, double longitude) {
        double d = moment(date, month, year, time, tz);
        // ramc is local sidereal time in degrees, the right ascension of the meridian. The atan2
        // expression gives the ecliptic longitude rising on the eastern horizon at this latitude,
        // which is then made sidereal.
        double ramc = gmst(d) + longitude, eps = obliquity(d);
        double tanLat = Math.tan(latitude * RAD);
        return sidereal(atan2(cos(ramc), -(sin(ramc) * cos(eps) + tanLat * sin(eps))), d);
    }

    public double calculateMidHeaven(int date, int month, int year, double time, double tz, double longitude) {
        double d = moment(date, month, year, time, tz);
        double ramc = gmst(d) + longitude;
        // This is the ecliptic point whose right ascension equals ramc; atan2 keeps it in the same
        // quadrant as ramc.
        return sidereal(atan2(sin(ramc), cos(ramc) * cos(obliquity(d))), d);
    }

    // ---------------------------------------------------------------- for planet strengths (d as above)

    public double sun_declination(double d) { return declination(sunLongitude(d), 0.0, d); }

    /**
     * These methods take the day count d itself, as moment builds it, rather than a calendar date.
     * The Moon's latitude is included here, unlike for the Sun.
     */
    public double moon_declination(double d) {
        double[] p = moonPosition(d);
        return declination(p[0], p[1], d);
    }

    private static double planetDeclination(int planet, double d) {
        double[] p = geocentric(planet, d);
        return declination(p[0], p[1], d);
    }

    public double mars_declination(double d) { return planetDeclination(MARS, d); }
    public double mercury_declination(double d) { return planetDeclination(MERCURY, d); }
    public double jupiter_declination(double d) { return planetDeclination(JUPITER, d); }
    public double venus_declination(double d) { return planetDeclination(VENUS, d); }
    public double saturn_declination(double d) { return planetDeclination(SATURN, d); }

    /** Mean longitude M + w (+ N) of the elements, sidereal. */
    public double sun_mean_long(double d) { return sidereal(sunMeanAnomaly(d) + sunPerihelion(d), d); }

    private static double meanLongitude(int planet, double d) {
        // Mean anomaly plus argument of perihelion plus node gives the mean longitude, reduced by
        // the ayanamsa at d.
        return sidereal(meanAnomaly(planet, d) + element(planet, 2, d) + element(planet, 0, d), d);
    }

    public double mars_mean_long(double d) { return meanLongitude(MARS, d); }
    // Mercury's and Venus' mean planet is the mean Sun: their own motion is the sighrocca (calculateMercuryApogee/VenusApogee).
    public double mercury_mean_long(double d) { return sun_mean_long(d); }
    public double jupiter_mean_long(double d) { return meanLongitude(JUPITER, d); }
    public double venus_mean_long(double d) { return sun_mean_long(d); }
    public double saturn_mean_long(double d) { return meanLongitude(SATURN, d); }

    // ---------------------------------------------------------------- festival tables

    /**
     * Each entry null or {text in the Latin letter scheme, image name or null, reminder text}.
     * lunarFestivals[amanta month, 0 = vESAkha][tithi 0..29]: read with the tithi at sunrise.
     * gregorianFestivals[month 0..11][date - 1]. solarFestivals[Sun's sign][solar day - 1].
     */
    public static final String[][][] lunarFestivals = new String[12][30][];
    public static final String[][][] gregorianFestivals = new String[12][31][];
    public static final String[][][] solarFestivals = new String[12][32][];

    /**
     * Overwrites whatever the slot held, so a second put on the same day replaces the first rather
     * than adding to it.
     */
    private static void put(String[][][] table, int month, int day, String text, String image, String reminder) {
        table[month][day] = new String[] {text, image, reminder};
    }

    static {
        // Every slot first gets a three-element array of nulls, so a lookup never returns a null
        // row; a day without a festival has null text. put later replaces slots with filled
        // arrays.
        for (String[][][] table : new String[][][][] {lunarFestivals, gregorianFestivals, solarFestivals}) {
            for (String[][] month : table) {
                for (int i = 0; i < month.length; i++) month[i] = new String[3];
            }
        }
        // With tithis numbered 0..29, index 14 is the tithi ending at full moon and 29 the tithi
        // ending at new moon.
        String[][][] l = lunarFestivals;
        // vESAkha
        put(l, 0, 2, "akShaya tRtIyA, paraSurAma jayaMtI", null, "Akshaya Tritiya, Parashurama Jayanti");
        put(l, 0, 13, "nRsiMha jayaMtI", null, "Narasimha Jayanti");
        put(l, 0, 14, "buddha pUrNimA", null, "Buddha Purnima");
        put(l, 0, 29, "vaTa sAvitrI vrata, Sani jayaMtI", null, "Vat Savitri Vrat, Shani Jayanti");
        // jyeShTha
        put(l, 1, 9, "gaMgA daSaharA", null, "Ganga Dussehra");
        put(l, 1, 10, "nirjalA ekAdaSI", null, "Nirjala Ekadashi");
        put(l, 1, 14, "vaTa pUrNimA, kabIra jayaMtI", null, "Vat Purnima, Kabir Jayanti");
        // AShADha
        put(l, 2, 1, "jagannAtha ratha yAtrA", null, "Jagannath Rath Yatra");
        put(l, 2, 10, "devaSayanI ekAdaSI, cAturmAsa AraMBa", "venkateshwara", "Devshayani Ekadashi, Chaturmas begins");
        put(l, 2, 14, "guru pUrNimA, vyAsa pUjA", null, "Guru Purnima, Vyasa Puja");
        // SrAvaNa
        put(l, 3, 2, "hariyAlI tIja", null, "Hariyali Teej");
        put(l, 3, 4, "nAga paMcamI", null, "Nag Panchami");
        put(l, 3, 14, "rakShA baMdhana", null, "Raksha Bandhan");
        // bhAdrapada
        put(l, 4, 2, "haratAlikA tIja", "lordshiva", "Hartalika Teej");
        put(l, 4, 3, "SrI gaNeSa caturthI", "lordganesha", "Ganesh Chaturthi");
        put(l, 4, 4, "RShi paMcamI", null, "Rishi Panchami");
        put(l, 4, 7, "rAdhA aShTamI", "lordkrishna", "Radha Ashtami");
        put(l, 4, 13, "anaMta caturdaSI, gaNeSa visarjana", "lordganesha", "Anant Chaturdashi, Ganesh Visarjan");
        put(l, 4, 15, "pitR pakSha AraMBa", null, "Pitru Paksha begins");
        put(l, 4, 29, "sarvapitR amAvasyA, mahAlaya", null, "Sarva Pitru Amavasya, Mahalaya");
        // ASvina
        put(l, 5, 0, "SAradIya navarAtri AraMBa, GaTasthApanA", "maakamaksha", "Sharad Navratri begins, Ghatasthapana");
        put(l, 5, 7, "durgA aShTamI", "maakamaksha", "Durga Ashtami");
        put(l, 5, 8, "mahA navamI", "maakamaksha", "Maha Navami");
        put(l, 5, 9, "vijayA daSamI, daSaharA", null, "Vijaya Dashami, Dussehra");
        put(l, 5, 14, "Sarada pUrNimA, kojAgarI lakShmI pUjA", "mahalakshmi", "Sharad Purnima, Kojagari Lakshmi Puja");
        put(l, 5, 27, "dhanatrayodaSI, dhanvaMtari jayaMtI", "mahalakshmi", "Dhanteras, Dhanvantari Jayanti");
        put(l, 5, 28, "naraka caturdaSI, dIpAvalI, lakShmI pUjA", "mahalakshmi", "Naraka Chaturdashi, Diwali, Lakshmi Puja");
        // kArtika
        put(l, 6, 0, "govardhana pUjA, annakUTa, bali pratipadA", "lordkrishna", "Govardhan Puja, Annakut, Bali Pratipada");
        put(l, 6, 1, "BAI dUja, yama dvitIyA", null, "Bhai Dooj");
        put(l, 6, 5, "CaTha pUjA", "suryanarayana", "Chhath Puja");
        put(l, 6, 10, "devaprabodhinI ekAdaSI", "venkateshwara", "Prabodhini Ekadashi");
        put(l, 6, 14, "kArtika pUrNimA, deva dIpAvalI, guru nAnaka jayaMtI", null, "Kartik Purnima, Dev Deepawali, Guru Nanak Jayanti");
        // mArgaSIrSha
        put(l, 7, 4, "vivAha paMcamI", null, "Vivah Panchami");
        put(l, 7, 10, "mokShadA ekAdaSI, gItA jayaMtI", "lordkrishna", "Mokshada Ekadashi, Gita Jayanti");
        put(l, 7, 14, "dattAtreya jayaMtI", null, "Dattatreya Jayanti");
        // pOSha
        put(l, 8, 6, "guru goviMda siMha jayaMtI", null, "Guru Gobind Singh Jayanti");
        put(l, 8, 14, "pOSha pUrNimA", null, "Paush Purnima");
        // mAgha
        put(l, 9, 4, "vasaMta paMcamI, sarasvatI pUjA", null, "Vasant Panchami, Saraswati Puja");
        put(l, 9, 6, "ratha saptamI", "suryanarayana", "Ratha Saptami");
        put(l, 9, 7, "BIShma aShTamI", null, "Bhishma Ashtami");
        put(l, 9, 14, "mAGI pUrNimA", null, "Maghi Purnima");
        // phAlguna
        put(l, 10, 14, "holikA dahana", null, "Holika Dahan");
        put(l, 10, 15, "holI", "lordkrishna", "Holi");
        // cEtra
        put(l, 11, 0, "guDI pADavA, ugAdi, cEtra navarAtri AraMBa", null, "Gudi Padwa, Ugadi, Chaitra Navratri begins");
        put(l, 11, 8, "SrI rAma navamI", null, "Ram Navami");
        put(l, 11, 12, "mahAvIra jayaMtI", null, "Mahavir Jayanti");
        put(l, 11, 14, "hanumAna jayaMtI", null, "Hanuman Jayanti");

        // Keys are month - 1 and date - 1, so (0, 25) is January 26.
        String[][][] g = gregorianFestivals;
        put(g, 0, 0, "aMgrejI navavarSha", null, "New Year's Day");
        put(g, 0, 11, "svAmI vivekAnaMda jayaMtI, rAShTrIya yuvA divasa", null, "Swami Vivekananda Jayanti, National Youth Day");
        put(g, 0, 22, "netAjI suBASha caMdra bosa jayaMtI", null, "Netaji Subhas Chandra Bose Jayanti");
        put(g, 0, 25, "gaNataMtra divasa", null, "Republic Day");
        put(g, 0, 29, "SahIda divasa", null, "Martyrs' Day");
        put(g, 3, 13, "DA. aMbeDakara jayaMtI", null, "Ambedkar Jayanti");
        put(g, 5, 20, "aMtarrAShTrIya yoga divasa", null, "International Yoga Day");
        put(g, 7, 14, "svataMtratA divasa", null, "Independence Day");
        put(g, 8, 4, "SikShaka divasa", null, "Teachers' Day");
        put(g, 8, 13, "hiMdI divasa", null, "Hindi Diwas");
        put(g, 9, 1, "gAMdhI jayaMtI, lAla bahAdura SAstrI jayaMtI", null, "Gandhi Jayanti, Lal Bahadur Shastri Jayanti");
        put(g, 9, 30, "rAShTrIya ekatA divasa", null, "National Unity Day");
        put(g, 10, 13, "bAla divasa", null, "Children's Day");
        put(g, 11, 24, "krisamasa", null, "Christmas");

        // Keys are the Sun's sign and calculateDay - 1, so index 0 is day 1 of the sign.
        String[][][] s = solarFestivals;
        // First days of solar months (day 1 follows the sankranti's sunrise).
        put(s, 0, 0, "pahalA vESAKa (baMgAla), KaramAsa samApta", null, "Pohela Boishakh (Bengal), Kharmas ends");
        put(s, 8, 0, "KaramAsa AraMBa", null, "Kharmas begins");
        put(s, 9, 0, "KaramAsa samApta", null, "Kharmas ends");
        put(s, 11, 0, "KaramAsa AraMBa", null, "Kharmas begins");
    }
}
