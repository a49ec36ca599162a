/*
 * Plain holder for one house: three longitudes, sign, nakshatra and pada indexes, and four
 * strength values.
 */
package com.cyrotro.hindicalendar;

/**
 * Per-bhava (house) chart values set by AstroPredictCore. The fields are package-private and have
 * no range checks.
 */
class BhavaDetails {
    double longitude, startLongitude, endLongitude;
    int rashi, nakshatra, nakshatraPada;
    double bhavadhipatiBala, bhavaDigBala, bhavaDrishtiBala, totalBhavaBala;
}
