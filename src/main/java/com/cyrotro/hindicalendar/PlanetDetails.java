/*
 * Holds one planet's chart data as package-private fields with no logic: its gender, its
 * longitude, its rashi and bhava in many divisional charts, its hora, nakshatra and pada, and a
 * strength value.
 */
package com.cyrotro.hindicalendar;

class PlanetDetails {
    AstroPredictCore.PlanetGender gender;
    double longitude;
    int rashi, drekkanaRashi, navamshaRashi, dashamshaRashi, dwadashamshaRashi, trimshamshaRashi, saptamamshaRashi, vamshaRashi;
    int shodashamshaRashi, vimshamshaRashi, chaturvimshamshaRashi, chaturthamshaRashi;
    int bhava, trimshamshaBhava, drekkana, navamshaBhava, dashamshaBhava, dwadashamshaBhava;
    int saptamamshaBhava, vamshaBhava, shodashamshaBhava, vimshamshaBhava, chaturvimshamshaBhava, chaturthamshaBhava;
    int hora, nakshatra, nakshatraPada;
    double strength;
}
