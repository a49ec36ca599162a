/*
 * Builds a birth chart for Ujjain at noon on 15 Dec 2026 from AstroCalCore's positions. It then
 * runs AstroPredictCore's house, divisional-chart, strength and aspect steps and checks the
 * results against values worked out by hand in the comments. The charts and aspect tables are read
 * from static fields of AstroPredictCore. Per-planet data is pulled from the private planetData by
 * reflection, then edited in place to probe AstroPredictPlanetStrengthCal's scoring one term at a
 * time.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 14, birth-chart strengths, for a birth at Ujjain on 15 Dec 2026 at 12:00 (IST) on AstroCalCore's positions. */
public class AstroPredictCoreTest {

	@Test
	public void birthGivesItsChartsStrengthsAndAspects() throws Exception {
		double lat = 23.1793, lon = 75.78, tz = 5.5, time = 12.0;
		AstroCalCore cal = new AstroCalCore();
		AstroCalCore.RiseSetTimes sun = cal.calculateSunrise(15, 12, 2026, lon, lat, tz);
		AstroPredictCore core = new AstroPredictCore();
		// The tithi is cast to int, and sunrise and sunset come from the same day's
		// calculateSunrise.
		core.setBirthData(2026, 12, 15, time, lat, lon, tz, (int) cal.calculateTithi(15, 12, 2026, time, lon, tz),
				sun.localRiseTime, sun.localSetTime);
		double[] longitude = new double[AstroPredictCore.NUM_PLANETS];
		for (int planet = 0; planet < 7; planet++)
			longitude[planet] = cal.calcPlanetLongitude(15, 12, 2026, time, tz, planet);
		// Rahu and Ketu fill slots 7 and 8 from their own calls rather than from
		// calcPlanetLongitude.
		longitude[7] = cal.calcRahuLongitude(15, 12, 2026, time, tz);
		longitude[8] = cal.calcKetuLongitude(15, 12, 2026, time, tz);
		for (int planet = 0; planet < AstroPredictCore.NUM_PLANETS; planet++)
			core.setPlanetLongitude(planet, longitude[planet]);
		double lagna = cal.calculateAscendant(15, 12, 2026, time, tz, lat, lon);
		double tenth = cal.calculateMidHeaven(15, 12, 2026, time, tz, lon);
		// The lagna and tenth cusp must be set before calcBhavas, since the cusp values asserted
		// below are built from these two.
		core.setLagna(lagna);
		core.setDashamaBhava(tenth);
		// Most results land in static arrays shared by all instances; per-planet results go into
		// planetData.
		core.calcBhavas();
		core.calcDivisionalCharts();
		core.calcPlanetStrengths();
		core.calcPlanetDrishti();
		core.calcBhavaDrishti();

		// Lagna Aquarius 18.8, tenth cusp Scorpio 24.0: the quadrants are cut in arcs of
		// (54.0 + 360 - 318.8) / 3 = 31.7 and (138.8 - 54.0) / 3 = 28.3, so the cusps 318.8, 350.5, 22.3,
		// 54.0, 82.3, 110.5, 138.8, 170.5, 202.3, 234.0, 262.3, 290.5 fall one to a sign.
		assertArrayEquals(new int[] {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, AstroPredictCore.rashiChakra);
		// Lagna: 6th navamsha of an air sign counts from Libra to Pisces; 2nd drekkana is the 5th sign,
		// Gemini; the second hora of an odd sign is the Moon's (1).
		assertEquals(AstroPredictCore.PISCES, AstroPredictCore.navamshaChakra[0]);
		assertEquals(AstroPredictCore.GEMINI, AstroPredictCore.drekkanaChakra[0]);
		assertEquals(1, AstroPredictCore.horaChakra[0]);

		// Sun Scorpio 29.0, Moon Aquarius 6.7, Mars Leo 12.3, Mercury Scorpio 19.4, Jupiter Leo 2.8,
		// Venus Libra 13.8, Saturn Pisces 13.7, Rahu Capricorn 29.5, Ketu Cancer 29.5: houses from Aquarius.
		Field field = AstroPredictCore.class.getDeclaredField("planetData");
		// planetData is private; field.get returns core's own array, so the edits to its elements
		// further down change the data the strength calls see.
		field.setAccessible(true);
		PlanetDetails[] planets = (PlanetDetails[]) field.get(core);
		// There are nine entries, one per longitude set above, counted from 0 for Aquarius: the
		// Sun in Scorpio is house 9.
		int[] houses = {9, 0, 6, 9, 6, 8, 1, 11, 5};
		for (int planet = 0; planet < AstroPredictCore.NUM_PLANETS; planet++) {
			assertEquals("house of " + planet, houses[planet], planets[planet].bhava);
			// Strengths are only required to be finite here; their values are not checked.
			assertFalse("strength of " + planet, Double.isNaN(planets[planet].strength) || Double.isInfinite(planets[planet].strength));
		}
		// Navamshas: Sun, 9th of Scorpio (from Cancer) Pisces; Mars, 4th of Leo (from Aries) Cancer;
		// Venus, 5th of Libra (from Libra) Aquarius.
		assertEquals(AstroPredictCore.PISCES, planets[0].navamshaRashi);
		assertEquals(AstroPredictCore.CANCER, planets[2].navamshaRashi);
		assertEquals(AstroPredictCore.AQUARIUS, planets[5].navamshaRashi);
		// Chaturthamsha: Moon in the 1st quarter of Aquarius, Aquarius; the lagna in the 3rd, the 7th sign, Leo: house 7.
		assertEquals(6, planets[1].chaturthamshaBhava);
		// D27 (30/27 = 1.11 each): Jupiter Leo 2.8 is in part 3, a fire sign counts from Aries: Gemini; cusp 2,
		// Pisces 20.5, is in part 19, a water sign counts from Capricorn: Cancer.
		assertEquals(AstroPredictCore.GEMINI, planets[4].vamshaRashi);
		assertEquals(AstroPredictCore.CANCER, AstroPredictCore.vamshaChakra[1]);

		// Aspects, row aspected and column aspecting. Saturn lies 211.4 past Mars: (300 - 211.4) / 2 and
		// Mars' special 15 (210..240); Mars lies 148.6 past Saturn: 150 - 148.6, no special aspect.
		double marsToSaturn = longitude[6] - longitude[2];
		// With longitudes 132.3 and 343.7, that gives 44.3 + 15 = 59.3 one way and 1.4 the other.
		assertEquals((300 - marsToSaturn) / 2 + 15, AstroPredictCore.planetDristi[6][2], 1e-9);
		assertEquals(150 - (360 - marsToSaturn), AstroPredictCore.planetDristi[2][6], 1e-9);
		// A planet gets no aspect on itself.
		assertEquals(0.0, AstroPredictCore.planetDristi[4][4], 0.0);
		// Jupiter on the lagna, 196.0 past it: (300 - 196.0) / 2; on cusp 11 (262.3), 139.5 past it:
		// 150 - 139.5 and Jupiter's special 30 (120..150).
		assertEquals((300 - (lagna - longitude[4])) / 2, AstroPredictCore.bhavaDristi[0][4], 1e-9);
		// This is the first third of the arc from the tenth cusp to the lagna: 234.0 + 84.8 / 3 =
		// 262.3.
		double cusp11 = tenth + (lagna - tenth) / 3;
		assertEquals(150 - (cusp11 - longitude[4]) + 30, AstroPredictCore.bhavaDristi[10][4], 1e-9);
		// The Sun, 79.7 behind the lagna: 15 + (79.7 - 60).
		assertEquals(15 + (lagna - longitude[0] - 60), AstroPredictCore.bhavaDristi[0][0], 1e-9);

		// 1 Feb 2000: 100 * 365 + 25 - 1 + 31 (January) + 1 = 36556 days. Mercury's rows for the digits 3, 6, 5, 5, 6
		// add to 558.78, + 6.67 - 0.133 for the 100 years; Venus' to 608.06, + 5.0 + 0.01; each less 360.
		AstroPredictPlanetStrengthCal strength = new AstroPredictPlanetStrengthCal();
		assertEquals(558.78 + 6.67 - 0.133 - 360, strength.calculateMercuryApogee(1, 2, 2000, 0.0), 1e-9);
		assertEquals(608.06 + 5.0 + 0.01 - 360, strength.calculateVenusApogee(1, 2, 2000, 0.0), 1e-9);
		// Their mean planet is the mean Sun, the apogee above being their own motion.
		assertEquals(cal.sun_mean_long(9845), cal.mercury_mean_long(9845), 0.0);
		assertEquals(cal.sun_mean_long(9845), cal.venus_mean_long(9845), 0.0);
		// Before sunrise (7.0) on Tuesday the day is Monday, whose hours run Moon, Saturn, Jupiter, Mars, Sun, Venus,
		// Mercury: 3.0 is hour 20 (20 % 7 = 6), Mercury's; 4.0 is hour 21, the Moon's. Nothing else differs for Mercury.
		strength.setBirthData(2026, 12, 15, 3.0, lat, lon, tz, 0, 7.0, 17.5);
		double mercuryHora = strength.calcPlanetKalaBala(planets, 3);
		strength.setBirthData(2026, 12, 15, 4.0, lat, lon, tz, 0, 7.0, 17.5);
		// The same planets array feeds both calls and only the birth hour differs, so the 60 is
		// Mercury's hora share alone.
		assertEquals(60.0, mercuryHora - strength.calcPlanetKalaBala(planets, 3), 1e-9);
		// Venus' moolatrikona 180..195 adds 45; uchcha from 177 is (181 - 177) / 3 inside, (196 - 177) / 3 outside.
		planets[5].longitude = 181.0;
		double inside = strength.calcPlanetSthanabala(planets, 5);
		planets[5].longitude = 196.0;
		// So the two scores differ by 40; planets[5] keeps longitude 196.0 afterwards.
		assertEquals(45 - 15 / 3.0, inside - strength.calcPlanetSthanabala(planets, 5), 1e-9);
		// Ojayugma: the Sun scores 15 more with its navamsha in Aries, an odd sign, than in Scorpio, both Mars';
		// the Moon 15 more in Taurus, an even sign, than in Libra, both Venus'.
		planets[0].navamshaRashi = AstroPredictCore.ARIES;
		// Each edit stays in core's data, so after these checks the Sun keeps Scorpio as its
		// navamsha and the Moon keeps Libra.
		double oddNavamsha = strength.calcPlanetSthanabala(planets, 0);
		planets[0].navamshaRashi = AstroPredictCore.SCORPIO;
		assertEquals(15.0, oddNavamsha - strength.calcPlanetSthanabala(planets, 0), 1e-9);
		planets[1].navamshaRashi = AstroPredictCore.TAURUS;
		double evenNavamsha = strength.calcPlanetSthanabala(planets, 1);
		planets[1].navamshaRashi = AstroPredictCore.LIBRA;
		assertEquals(15.0, evenNavamsha - strength.calcPlanetSthanabala(planets, 1), 1e-9);
	}
}
