/*
 * Stores one birth chart and computes the data derived from it. setBirthData records the time, the
 * place and sunrise/sunset. setPlanetLongitude, setLagna and setDashamaBhava fill in the
 * positions, calcBhavas derives the remaining cusps, and calcDivisionalCharts places every cusp
 * and planet in each divisional chart. Strength and aspect work is delegated to one
 * AstroPredictPlanetStrengthCal, which gets the same birth data and the planetData/bhavaData
 * arrays. The calls must run in that order, because each step reads fields written by the step
 * before it. The chart arrays, planetDristi, bhavaDristi and planetaryFinalRelationship are
 * static, so every instance shares and overwrites them.
 */
package com.cyrotro.hindicalendar;

import android.util.Log;

import java.text.DecimalFormat;

/*
 * This is the core of Astrology related calculations:
 * 1. Calculation of the Bhavas
 * 2. Calculation of various Divisional Charts
 * 3. Calculation of Planet Strengths, Bhava Strengths and Drishti
 */

public class AstroPredictCore 
{
	/**
	 * Gender per planet; the constructor gives one to each of the nine planetData entries.
	 */
	static enum PlanetGender
	{
		MALE,
		FEMALE,
		HERMAPHRODITE
	}
	
	/**
	 * Lunar fortnight of the birth day, chosen in setBirthData from the tithi index: 0 to 14 gives
	 * SHUKLA, anything higher gives KRISHNA.
	 */
	static enum Paksha
	{
		SHUKLA,
		KRISHNA
	}
	
	/**
	 * Relation of one planet to another; the constructor fills planetaryFinalRelationship with
	 * SELF and ENEMY only, while the naisargika table also uses FRIEND and NEUTRAL.
	 */
	static enum PlanetRelation
	{
		SELF,
		FRIEND,
		ENEMY,
		NEUTRAL,
		ADHIMITRA,
		ADHISHATRU
	}
	
	public static final int NUM_PLANETS = 9; //Including Rahu & Ketu
	public static final int NUM_BHAVAS = 12;
	
	public static int INVALID_VALUE = -1;
	
	/**
	 * 360/27 is about 13.333 degrees; four padas of about 3.333 degrees each make up one
	 * nakshatra.
	 */
	public static final double NAKSHATRA_DURATION = (360/27.0); //Duration of Nakshatra in Degrees
	public static final double RASHI_DURATION = 30.0; //Duration of Rashi in Degrees
	public static final double TRISHAMSHA_DURATION = 1.0;
	public static final double HORA_DURATION = 15.0;
	public static final double DREKKANA_DURATION = 10.0;
	public static final double CHATURTHAMSHA_DURATION = 7.5;
	/**
	 * About 4.286 degrees, so seven parts fill one rashi.
	 */
	public static final double SAPTAMSHA_DURATION = (30/7.0);
	public static final double DASHAMSHA_DURATION = 3.0;
	/**
	 * 1.875 degrees, so sixteen parts fill one rashi.
	 */
	public static final double SHODASHAMSHA_DURATION = (30/16.0);
	public static final double VIMSHAMSHA_DURATION = 1.5;
	/**
	 * About 3.333 degrees; calcDivisionalCharts divides a full longitude by it and takes the
	 * result modulo 12 to get the navamsha rashi.
	 */
	public static final double NAVAMSHA_DURATION = (360.0/108.0);
	public static final double DWADASAMSHA_DURATION = (30.0/12.0);
	public static final double CHATURVIMSHAMSHA_DURATION = (30.0/24.0);
	/**
	 * About 1.111 degrees, so 27 vamshas fill one 30-degree rashi.
	 */
	public static final double VAMSHA_DURATION = (360.0/324.0);
	
	/**
	 * Zero-based rashi indices; they index rashiNamesEnglish and rashiLords, and the kendra and
	 * trikona lists reuse them as zero-based house numbers (ARIES = first house).
	 */
	public static final int ARIES = 0;
	public static final int TAURUS = 1;
	public static final int GEMINI = 2;
	public static final int CANCER = 3;
	public static final int LEO = 4;
	public static final int VIRGO = 5;
	public static final int LIBRA = 6;
	public static final int SCORPIO = 7;
	public static final int SAGITTARIUS = 8;
	public static final int CAPRICORN = 9;
	public static final int AQUARIUS = 10;
	public static final int PISCES = 11;
	
	/**
	 * Aspect values between planets: row = aspected planet, column = aspecting planet;
	 * calcPlanetDrishti refills it.
	 */
	public static double[][] planetDristi = new double[NUM_PLANETS][NUM_PLANETS];
	/**
	 * Aspect of each planet (column) on each bhava cusp (row); calcBhavaDrishti refills it.
	 */
	public static double[][] bhavaDristi = new double[NUM_BHAVAS][NUM_PLANETS];
	
	/**
	 * Planet index order used everywhere: 0 Sun to 6 Saturn, 7 Rahu, 8 Ketu. The constructor's
	 * gender switch and all per-planet arrays follow this order.
	 */
	public static String[] planetNamesEnglish = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu"};
	public static String[] rashiNamesEnglish = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
	//Lord of each Rashi as a planet index (0-Sun ... 6-Saturn)
	public static int[] rashiLords = {2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};

	//Kendra: 1,4,7,10 houses
	public static int kendras[] = {ARIES, CANCER, LIBRA, CAPRICORN};
	//Panapara: 2,5,8,11 houses
	public static int panaparas[] = {TAURUS, LEO, SCORPIO, AQUARIUS};
	//Apoklima: 3,6,9,12 houses
	public static int apoklimas[] = {GEMINI, VIRGO, SAGITTARIUS, PISCES};
	//Poorva Trikona: 1,5,9 houses
	public static int trikonas[] = {ARIES, LEO, SAGITTARIUS};
	//Planet Exaltation points
	public static final int planetExaltationPoints[] = {10, 33, 298, 165, 95, 357, 200, 50, 230};
	/**
	 * Debilitation degree per planet. For the first seven planets each value is exactly 180
	 * degrees from the matching exaltation point (Sun 10 and 190), and Rahu and Ketu swap their
	 * two values.
	 */
	public static final int planetDebilitationsPoints[] = {190, 213, 118, 345, 275, 177, 20, 230, 50};
	/**
	 * Moolatrikona range per planet as {start, end} in absolute degrees; for example, the Sun's
	 * 120 to 140 lies inside Leo. Rahu and Ketu have {-1, -1}.
	 */
	public static final int planetMoolatrikonaPoints[][] = {{120, 140}, {34, 50}, {0, 12}, {166, 170}, {240, 250}, {180, 195}, {300, 320}, {-1, -1}, {-1, -1}};
	//Planetary Naisargika Relationship
	public static PlanetRelation[][] planetaryNaisargikaRelationship = {{PlanetRelation.SELF,PlanetRelation.FRIEND,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.FRIEND,PlanetRelation.ENEMY,PlanetRelation.ENEMY,PlanetRelation.NEUTRAL,PlanetRelation.ENEMY},
			   													 {PlanetRelation.FRIEND,PlanetRelation.SELF,PlanetRelation.NEUTRAL,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.ENEMY,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.FRIEND,PlanetRelation.FRIEND,PlanetRelation.SELF,PlanetRelation.ENEMY,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.FRIEND,PlanetRelation.ENEMY,PlanetRelation.NEUTRAL,PlanetRelation.SELF,PlanetRelation.NEUTRAL,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.FRIEND,PlanetRelation.FRIEND,PlanetRelation.FRIEND,PlanetRelation.ENEMY,PlanetRelation.SELF,PlanetRelation.ENEMY,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.ENEMY,PlanetRelation.ENEMY,PlanetRelation.NEUTRAL,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.SELF,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.ENEMY,PlanetRelation.ENEMY,PlanetRelation.ENEMY,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL,PlanetRelation.FRIEND,PlanetRelation.SELF,PlanetRelation.FRIEND,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.SELF,PlanetRelation.NEUTRAL},
			   													 {PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.NEUTRAL,PlanetRelation.SELF}};
	//Planetary Final Relationship
	public static PlanetRelation[][] planetaryFinalRelationship = new PlanetRelation[NUM_PLANETS][NUM_PLANETS];
	
	//Divisional Charts
	public static int[] rashiChakra = new int[NUM_BHAVAS]; //Rashi = D1 Chart
	/**
	 * Each chakra array holds, per bhava cusp, the rashi index that cusp falls in for that chart.
	 * A planet's bhava in a chart is counted from entry 0, the Lagna's placement. The hora array
	 * holds 0 or 1 instead of a rashi index.
	 */
	public static int[] horaChakra = new int[NUM_BHAVAS]; //Hora  = D2
	public static int[] drekkanaChakra = new int[NUM_BHAVAS]; //Drekkana = D3 Chart
	public static int[] chaturthamshaChakra = new int[NUM_BHAVAS]; //Chaturthamsha = D4 Chart
	public static int[] saptamamshaChakra = new int[NUM_BHAVAS]; //Saptamsha = D7 Chart
	public static int[] navamshaChakra = new int[NUM_BHAVAS]; //Navamsha = D9 Chart
	public static int[] dashamshaChakra = new int[NUM_BHAVAS]; //Dashamsha = D10 Chart
	public static int[] dwadashamshaChakra = new int[NUM_BHAVAS]; //Dwadashamsha = D12 Chart
	public static int[] shodashamshaChakra = new int[NUM_BHAVAS]; //Shodashamsha = D16 Chart
	public static int[] vimshamshaChakra = new int[NUM_BHAVAS]; //Vimshamsha = D20 Chart
	public static int[] chaturvimshamshaChakra = new int[NUM_BHAVAS]; //Chaturvimshamsha = D24 Chart
	public static int[] vamshaChakra = new int[NUM_BHAVAS]; //Vamsha = D27 Chart
	public static int[] trimshamshaChakra = new int[NUM_BHAVAS]; //Trimshamsha = D30 Chart
	
	//Trimshamsha segments: {degrees, rashi}
	public static final int[][] trimshamshaOddRashi = {{5,ARIES},{5,AQUARIUS},{8,SAGITTARIUS},{7,GEMINI},{5,LIBRA}};
	/**
	 * Widths for rashis with an odd index (Taurus, Cancer, ...). Both tables sum to 30 degrees, so
	 * walking the segments always ends inside one of them for a position below 30.
	 */
	public static final int[][] trimshamshaEvenRashi = {{5,TAURUS},{7,VIRGO},{8,PISCES},{5,CAPRICORN},{5,SCORPIO}};
	
	/**
	 * Day counts from January to December, with a 28-day February.
	 */
	public static final int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
	
	//Birth Data
	private int birthYear = 1940;
	private int birthMonth = 1;
	private int birthDate = 1;
	/**
	 * Set only by setBirthData; it stays null until that call.
	 */
	private Paksha birthDayPaksha;
	private int birthDayTithi = 0;
	/**
	 * Birth time in decimal hours, the same unit as the sunrise, sunset, midday and midnight
	 * fields below.
	 */
	private double birthTimeInHr = 0;
	private double birthPlaceLattitude = 0; //The double value of lattitude
	private double birthPlaceLongitude = 0; //The double value of longitude
	private double birthDaySunrise = 0; //The double value of sunrise at lattitude and longitude
	private double birthDaySunset = 0; //The double values of sunset at lattitude & longitude
	private double birthDayMidday = 0; //The double values of midday at lattitude and longitude
	private double birthDayMidnight = 0; //The double values of midnight at lattitude and longitude
	private double birthPlaceTimeZoneOffset = 0; //The offset between UTC and birth place location

	/**
	 * Formats to at most three decimals for logging; for example, 12.34567 becomes 12.346.
	 */
	public static DecimalFormat df3 = new DecimalFormat("###.###");
	
	//Data related to Planets and Bhavas
	private PlanetDetails planetData[] = new PlanetDetails[NUM_PLANETS];
	/**
	 * Index 0 is the Lagna and index 9 the tenth cusp. These two come from setLagna and
	 * setDashamaBhava, and calcBhavas derives the rest.
	 */
	private BhavaDetails bhavaData[] = new BhavaDetails[NUM_BHAVAS];
	/**
	 * A single helper created in the constructor; setBirthData forwards the same birth data to it
	 * before any strength or aspect is calculated.
	 */
	private AstroPredictPlanetStrengthCal planetStrengthCalculator;
	
	/**
	 * Resets the shared final-relationship table to SELF on the diagonal and ENEMY elsewhere. It
	 * then allocates one PlanetDetails per planet with its fixed gender and one BhavaDetails per
	 * bhava, and creates the strength helper. Because the table is static, constructing a second
	 * instance resets it for the first one too.
	 */
	public AstroPredictCore()
	{
		for(int i=0; i<NUM_PLANETS; i++)
		{
			for(int j=0; j<NUM_PLANETS; j++)
			{
				if(i==j)
				{
					planetaryFinalRelationship[i][j] = PlanetRelation.SELF;
				}
				else
				{
					planetaryFinalRelationship[i][j] = PlanetRelation.ENEMY;
				}
			}
		}
		
		// The switch cases follow the planet index order of planetNamesEnglish.
		for(int i=0; i<NUM_PLANETS; i++)
		{
			planetData[i] = new PlanetDetails();
			
			switch(i)
			{
			case 0: //Sun
				planetData[i].gender = PlanetGender.MALE;
				break;
			case 1: //Moon
				planetData[i].gender = PlanetGender.FEMALE;
				break;
			case 2: //Mars
				planetData[i].gender = PlanetGender.MALE;
				break;
			case 3: //Mercury
				planetData[i].gender = PlanetGender.HERMAPHRODITE;
				break;
			case 4: //Jupiter
				planetData[i].gender = PlanetGender.MALE;
				break;
			case 5: //Venus
				planetData[i].gender = PlanetGender.FEMALE;
				break;
			case 6: //Saturn
				planetData[i].gender = PlanetGender.HERMAPHRODITE;
				break;
			case 7: //Rahu
				planetData[i].gender = PlanetGender.HERMAPHRODITE;
				break;
			case 8: //Ketu
				planetData[i].gender = PlanetGender.HERMAPHRODITE;
				break;
			default:
				break;
			}
		}
		
		for(int i=0; i<NUM_BHAVAS; i++)
		{
			bhavaData[i] = new BhavaDetails();
		}
		
		planetStrengthCalculator = new AstroPredictPlanetStrengthCal();
	}
	
	/**
	 * Besides storing the inputs, derives paksha, midday and midnight, then passes every argument
	 * unchanged to the strength helper. Times are in hours. When logging is on, birthdayTithi must
	 * be a valid index into CalendarDBGenerator.tithi_names.
	 */
	public void setBirthData(int year, int month, int date, double timeInHr, double placeLattitude, double placeLongitude, double placeTimeZoneOffset, int birthdayTithi, double sunrise, double sunset)
	{
		birthYear = year;
		birthMonth = month;
		birthDate = date;
		birthTimeInHr = timeInHr;
		birthPlaceLattitude = placeLattitude;
		birthPlaceLongitude = placeLongitude;
		birthPlaceTimeZoneOffset = placeTimeZoneOffset;
		birthDayTithi = birthdayTithi;
		
		birthDaySunrise = sunrise;
		birthDaySunset = sunset;
		
		// Set Birth Paksha
		if(birthdayTithi<=14)
			birthDayPaksha = Paksha.SHUKLA;
		else
			birthDayPaksha = Paksha.KRISHNA;
		
		// Set Birth Day Mid Day
		birthDayMidday = birthDaySunrise + ((birthDaySunset-birthDaySunrise)/2.0);
		
		// Set Birth Hour Mid Night
		birthDayMidnight = birthDaySunset + (((birthDaySunrise+24.0)-birthDaySunset)/2.0);
		// Midnight is halfway from sunset to the next sunrise (sunrise + 24), so it can reach 24
		// and is wrapped back. For example, sunrise 6 and sunset 18 give 18 + (30 - 18)/2 = 24,
		// stored as 0, while midday is 6 + 6 = 12.
		if(birthDayMidnight>=24)
			birthDayMidnight = birthDayMidnight - 24.0;
		
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Birth Date Details: " + birthDate + "-" + birthMonth + "-" + birthYear + ", " 
										+ df3.format(birthTimeInHr) + " Hrs, " 
										+ ((birthDayTithi<=14) ? "Shukla " : "Krishna ") + CalendarDBGenerator.tithi_names[birthDayTithi] + " "
										+",Sunrise = " + df3.format(birthDaySunrise)
										+", Sunset = " + df3.format(birthDaySunset)
										+", Mid Day = " + df3.format(birthDayMidday)
										+", Mid Night = " + df3.format(birthDayMidnight));
		
		// Update the Strength Calculator
		planetStrengthCalculator.setBirthData(year, month, date, timeInHr, placeLattitude, placeLongitude, placeTimeZoneOffset, birthdayTithi, sunrise, sunset);
	}
	
	/**
	 * Stores a planet's longitude and derives its rashi, nakshatra and zero-based pada by
	 * truncating division. For example, 45 degrees gives rashi 1 (Taurus), nakshatra 3 (45/13.333
	 * = 3.375) and pada (45 - 40) * 4 / 13.333 = 1.5, truncated to 1. The longitude must lie in
	 * [0, 360) so these indices stay within the name arrays used in logging.
	 */
	public void setPlanetLongitude(int planet, double longitude)
	{
		planetData[planet].longitude = longitude;
		planetData[planet].rashi = (int)(planetData[planet].longitude/RASHI_DURATION);
		planetData[planet].nakshatra = (int)(planetData[planet].longitude/NAKSHATRA_DURATION);
		planetData[planet].nakshatraPada = (int)((planetData[planet].longitude - (planetData[planet].nakshatra*NAKSHATRA_DURATION))*4/NAKSHATRA_DURATION);
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + planetNamesEnglish[planet] + ": Longitude = " + df3.format(longitude) + ", "
									+ "Rashi = " + CalendarDBGenerator.rashi_names[planetData[planet].rashi] + ", "
									+ "Nakshatra = " + CalendarDBGenerator.nakshatra_names[planetData[planet].nakshatra] + " " + planetData[planet].nakshatraPada + " pada");
	}
	
	/**
	 * Sets the first cusp (index 0), which calcBhavas and every planet's bhava count depend on.
	 * Rashi, nakshatra and pada are derived the same way as in setPlanetLongitude.
	 */
	public void setLagna(double lagnaLongitude)
	{
		bhavaData[0].longitude = lagnaLongitude; //The longitude of the Lagna
		bhavaData[0].rashi = (int)(bhavaData[0].longitude/RASHI_DURATION);
		bhavaData[0].nakshatra = (int)(bhavaData[0].longitude/NAKSHATRA_DURATION);
		bhavaData[0].nakshatraPada = (int)((bhavaData[0].longitude - (bhavaData[0].nakshatra*NAKSHATRA_DURATION))*4/NAKSHATRA_DURATION);
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Basic Data of Lagna: Longitude = " + df3.format(lagnaLongitude) + ", "
									+ "Rashi = " + CalendarDBGenerator.rashi_names[bhavaData[0].rashi] + ", "
									+ "Nakshatra = " + CalendarDBGenerator.nakshatra_names[bhavaData[0].nakshatra] + " " + bhavaData[0].nakshatraPada + " pada");
	}
	
	/**
	 * Sets the tenth cusp (index 9); calcBhavas needs it together with the Lagna.
	 */
	public void setDashamaBhava(double dashamaBhavaLongitude)
	{
		bhavaData[9].longitude = dashamaBhavaLongitude; //The longitude of Dashama Bhava
		bhavaData[9].rashi = (int)(bhavaData[9].longitude/RASHI_DURATION);
		bhavaData[9].nakshatra = (int)(bhavaData[9].longitude/NAKSHATRA_DURATION);
		bhavaData[9].nakshatraPada = (int)((bhavaData[9].longitude - (bhavaData[9].nakshatra*NAKSHATRA_DURATION))*4/NAKSHATRA_DURATION);
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Basic Data of Dashama Bhava: Longitude = " + df3.format(dashamaBhavaLongitude) + ", "
									+ "Rashi = " + CalendarDBGenerator.rashi_names[bhavaData[9].rashi] + ", "
									+ "Nakshatra = " + CalendarDBGenerator.nakshatra_names[bhavaData[9].nakshatra] + " " + bhavaData[9].nakshatraPada + " pada");
	}
	
	/**
	 * Wraps any degree value into [0, 360) by adding or subtracting 360 recursively, one full turn
	 * per call. For example, 725 becomes 365 and then 5, and -10 becomes 350.
	 */
	public double REV_LONGITUDE(double longitudeDegrees)
	{
		if(longitudeDegrees>=360)
		{
			longitudeDegrees = REV_LONGITUDE(longitudeDegrees - 360);
		}
		else
		{
			if(longitudeDegrees<0)
			{
				longitudeDegrees = REV_LONGITUDE(longitudeDegrees + 360);
			}
		}
		
		return longitudeDegrees;
	}
	
	/**
	 * Builds all twelve cusps from the Lagna and the tenth cusp. The points opposite these two
	 * give cusps 7 and 4, and each of the four arcs between consecutive angular cusps is split
	 * into three equal parts. Each bhava then gets its rashi, nakshatra and pada, plus a span from
	 * the midpoint with the previous cusp to the midpoint with the next one.
	 */
	public void calcBhavas()
	{
		double angleDegrees = 0.0;
		
		//Calculate the descend using the ascendant
		bhavaData[6].longitude = REV_LONGITUDE(bhavaData[0].longitude + 180.0);
		//Calculate the Imum coelli using the cusp of 10th bhava
		bhavaData[3].longitude = REV_LONGITUDE(bhavaData[9].longitude + 180.0);
		//Calculate cusp 2 and cusp 3 using the Ascendant and Imum Coelli
		if(bhavaData[3].longitude>bhavaData[0].longitude)
			angleDegrees = (bhavaData[3].longitude - bhavaData[0].longitude)/3.0;
		else
			angleDegrees = (bhavaData[3].longitude+360.0 - bhavaData[0].longitude)/3.0;
		// The arc is measured forward from the Lagna, adding 360 when the fourth cusp is
		// numerically smaller. For example, Lagna 100 and tenth cusp 10 give descendant 280 and
		// fourth cusp 190; the arc is 90, a third of it is 30, so cusps 2 and 3 are 130 and 160.
		bhavaData[1].longitude = REV_LONGITUDE(bhavaData[0].longitude + angleDegrees);
		bhavaData[2].longitude = REV_LONGITUDE(bhavaData[0].longitude + 2.0*angleDegrees);
		//Calculate cusp 5 & cusp 6 using the Imum Coelli & Descendant
		if(bhavaData[6].longitude>bhavaData[3].longitude)
			angleDegrees = (bhavaData[6].longitude - bhavaData[3].longitude)/3.0;
		else
			angleDegrees = (bhavaData[6].longitude+360.0 - bhavaData[3].longitude)/3.0;
		// Same trisection from the fourth cusp to the descendant; in the example, 190 to 280 gives
		// cusps 220 and 250.
		bhavaData[4].longitude = REV_LONGITUDE(bhavaData[3].longitude + angleDegrees);
		bhavaData[5].longitude = REV_LONGITUDE(bhavaData[3].longitude + 2.0*angleDegrees);
		//Calculate cusp 8 & cusp 9 using the Descendant & Dashama Bhava
		if(bhavaData[9].longitude>bhavaData[6].longitude)
			angleDegrees = (bhavaData[9].longitude - bhavaData[6].longitude)/3.0;
		else
			angleDegrees = (bhavaData[9].longitude+360.0 - bhavaData[6].longitude)/3.0;
		// In the example this arc crosses 0 degrees: from 280 to 10 it is 10 + 360 - 280 = 90,
		// giving cusps 310 and 340.
		bhavaData[7].longitude = REV_LONGITUDE(bhavaData[6].longitude + angleDegrees);
		bhavaData[8].longitude = REV_LONGITUDE(bhavaData[6].longitude + 2.0*angleDegrees);
		//Calculate cusp 11 & cusp 12 using Dashama Bhava & Lagna
		if(bhavaData[0].longitude>bhavaData[9].longitude)
			angleDegrees = (bhavaData[0].longitude - bhavaData[9].longitude)/3.0;
		else
			angleDegrees = (bhavaData[0].longitude+360.0 - bhavaData[9].longitude)/3.0;
		// The last arc runs from the tenth cusp back to the Lagna, 10 to 100 in the example,
		// giving cusps 40 and 70.
		bhavaData[10].longitude = REV_LONGITUDE(bhavaData[9].longitude + angleDegrees);
		bhavaData[11].longitude = REV_LONGITUDE(bhavaData[9].longitude + 2.0*angleDegrees);
		
		for(int i=0; i<NUM_BHAVAS; i++)
		{
			// Recomputed for all twelve cusps, including 0 and 9, because the derived cusps only
			// have longitudes so far.
			bhavaData[i].rashi = (int)(bhavaData[i].longitude/RASHI_DURATION);
			bhavaData[i].nakshatra = (int)(bhavaData[i].longitude/NAKSHATRA_DURATION);
			bhavaData[i].nakshatraPada = (int)((bhavaData[i].longitude - (bhavaData[i].nakshatra*NAKSHATRA_DURATION))*4.0/NAKSHATRA_DURATION);
			
			// Neighbours wrap around: cusp 0 takes cusp 11 as the one before it, and cusp 11 takes
			// cusp 0 as the one after it.
			double bhavaStart = (i>0) ? bhavaData[i-1].longitude : bhavaData[11].longitude;
			double bhavaEnd = (i<11) ? bhavaData[i+1].longitude : bhavaData[0].longitude;
			// Adding 360 to a neighbour that is numerically on the wrong side keeps the midpoint
			// on the arc between the two cusps. For example, cusp 9 at 10 after cusp 8 at 340 gets
			// a start of (700 + 10)/2 = 355, halfway along that 30-degree arc.
			if(bhavaStart>bhavaData[i].longitude)
				bhavaStart = bhavaStart + 360.0;
			if(bhavaData[i].longitude > bhavaEnd)
				bhavaEnd = bhavaEnd + 360.0;
			bhavaData[i].startLongitude = REV_LONGITUDE((bhavaStart+bhavaData[i].longitude)/2.0);
			bhavaData[i].endLongitude = REV_LONGITUDE((bhavaData[i].longitude+bhavaEnd)/2.0);
				
			if(MainActivity.LOGGING)
				Log.v(MainActivity.LOGTAG, "AstroPredictCore: Bhava " + i + ":Longitude = " + df3.format(bhavaData[i].longitude) + "(" + df3.format(bhavaData[i].startLongitude) + "," + df3.format(bhavaData[i].endLongitude) + ")" + ", "
										+ "Rashi = " + CalendarDBGenerator.rashi_names[bhavaData[i].rashi] + ", "
										+ "Nakshatra = " + CalendarDBGenerator.nakshatra_names[bhavaData[i].nakshatra] + " " + bhavaData[i].nakshatraPada + " pada");
		}
	}
	
	/**
	 * Wraps a rashi or house offset into 0..11 by adding or subtracting 12 recursively; for
	 * example, 14 becomes 2 and -3 becomes 9.
	 */
	public int REV_RASHI(int rashiAdded)
	{
		if(rashiAdded<0) //If the added rashi is -ve rev 12
		{
			rashiAdded = rashiAdded + 12;
			rashiAdded = REV_RASHI(rashiAdded);
		}
		else
		{
			if(rashiAdded>=12) //If added rashi is beyond 12, rev 0
			{
				rashiAdded = rashiAdded-12;
				rashiAdded = REV_RASHI(rashiAdded);
			}
		}
		
		return rashiAdded;
	}
	
	/**
	 * Places every bhava cusp, then every planet, in each divisional chart. The bhava loop must
	 * run first, because a planet's bhava in each chart is counted from that chart's entry 0.
	 * Parity tests use the zero-based rashi index, so Aries (0), Gemini (2), Leo (4) and so on
	 * take the first branch.
	 */
	public void calcDivisionalCharts()
	{
		//Calculate the charts for each bhava
		for(int i=0; i<NUM_BHAVAS; i++)
		{
			rashiChakra[i] = bhavaData[i].rashi; //Rashi
			
			int hora;
			int drekkana;
			int chaturthamsha;
			int saptamsha;
			int dashamsha;
			int dwadasamsha;
			int shodashamsha;
			int vimshamsha;
			int chaturvimshamsha;
			int vamshamsha;
			// Degrees already passed within the current rashi, in [0, 30); every division below
			// except navamsha divides this value. The worked example used below is a cusp at
			// longitude 47, giving rashi 1 and remTrims 17.
			double remTrims = bhavaData[i].longitude - (RASHI_DURATION*bhavaData[i].rashi);
			
			// 17 / 15 = 1, and rashi 1 has an odd index, so the hora is 0.
			hora = (int)(remTrims/HORA_DURATION);
			switch(hora)
			{
				case 0:
					if(bhavaData[i].rashi%2 == 0) //Even Rashi
					{
						horaChakra[i] = 0; //Sun (Leo)
					}
					else
					{
						horaChakra[i] = 1; //Moon (Cancer)
					}
					break;
				case 1:
					if(bhavaData[i].rashi%2 == 0) //Even Rashi
					{
						horaChakra[i] = 1; //Moon (Cancer)
					}
					else
					{
						horaChakra[i] = 0; //Sun (Leo)
					}
					break;
			}
			
			// 17 / 10 = 1, so the drekkana is the fifth rashi, 1 + 4 = 5.
			drekkana = (int)(remTrims/DREKKANA_DURATION);
			switch(drekkana)
			{
				case 0:
					drekkanaChakra[i] = bhavaData[i].rashi; //Own rashi
					break;
				case 1:
					drekkanaChakra[i] = REV_RASHI(bhavaData[i].rashi+4); //5th Rashi
					break;
				case 2:
					drekkanaChakra[i] = REV_RASHI(bhavaData[i].rashi+8); //9th Rashi
					break;
				default:
					break;
			}
			
			// 17 / 7.5 = 2, so the seventh rashi, 1 + 6 = 7.
			chaturthamsha = (int)(remTrims/CHATURTHAMSHA_DURATION);
			switch(chaturthamsha)
			{
				case 0:
					chaturthamshaChakra[i] = bhavaData[i].rashi; //Own rashi
					break;
				case 1:
					chaturthamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+3); //4th Rashi
					break;
				case 2:
					chaturthamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+6); //7th Rashi
					break;
				case 3:
					chaturthamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+9); //10th Rashi
					break;
				default:
					break;
			}
			
			// 17 / 4.286 = 3; an odd index starts from the seventh rashi, so 1 + 6 + 3 = 10.
			saptamsha = (int)(remTrims/SAPTAMSHA_DURATION);
			if(bhavaData[i].rashi%2 == 0) //Even Rashi
			{
				saptamamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+saptamsha); //Starts from current rashi & counts forward
			}
			else
			{
				saptamamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+6+saptamsha); //Starts from 7th Rashi from current rashi & counts forward
			}
			
			// Counted over the whole zodiac rather than within the rashi, so navamshas run on
			// continuously from Aries: 47 / 3.333 = 14, and 14 mod 12 = 2. The value is never
			// negative, so no REV_RASHI call is needed.
			int totalNavamshas = (int)(bhavaData[i].longitude/NAVAMSHA_DURATION);
			navamshaChakra[i] = (totalNavamshas%12);
			
			// 17 / 3 = 5; an odd index starts from the ninth rashi, so 1 + 8 + 5 = 14, wrapped to
			// 2.
			dashamsha = (int)(remTrims/DASHAMSHA_DURATION);
			if(bhavaData[i].rashi%2 == 0) //Even Rashi
			{
				dashamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+dashamsha); //Starts from current rashi & counts forward
			}
			else
			{
				dashamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+8+dashamsha); //Starts from 9th Rashi from current rashi & counts forward
			}
			
			// Counts forward from the rashi itself: 17 / 2.5 = 6, giving 7.
			dwadasamsha = (int)(remTrims/DWADASAMSHA_DURATION);
			dwadashamshaChakra[i] = REV_RASHI(bhavaData[i].rashi+dwadasamsha);
			
			// The start depends on the rashi index mod 3 (0 starts at Aries, 1 at Leo, 2 at
			// Sagittarius). 17 / 1.875 = 9 and 1 mod 3 = 1, so 4 + 9 = 13, wrapped to 1.
			shodashamsha = (int)(remTrims/SHODASHAMSHA_DURATION);
			switch(bhavaData[i].rashi%3) //For Chara Rashis
			{
			case 0:
				shodashamshaChakra[i] = REV_RASHI(0+shodashamsha);
				break;
			case 1:
				shodashamshaChakra[i] = REV_RASHI(4+shodashamsha);
				break;
			case 2:
				shodashamshaChakra[i] = REV_RASHI(8+shodashamsha);
				break;
			}
			
			// Same grouping with starts 0, 8 and 4: 17 / 1.5 = 11, so 8 + 11 = 19, wrapped to 7.
			vimshamsha = (int)(remTrims/VIMSHAMSHA_DURATION);
			switch(bhavaData[i].rashi%3) //For Chara Rashis
			{
			case 0:
				vimshamshaChakra[i] = REV_RASHI(0+vimshamsha);
				break;
			case 1:
				vimshamshaChakra[i] = REV_RASHI(8+vimshamsha);
				break;
			case 2:
				vimshamshaChakra[i] = REV_RASHI(4+vimshamsha);
				break;	
			}
			
			// 17 / 1.25 = 13; an odd index starts at 3, so 3 + 13 = 16, wrapped to 4.
			chaturvimshamsha = (int)(remTrims/CHATURVIMSHAMSHA_DURATION);
			if(bhavaData[i].rashi%2 == 0) //Even Rashi
			{
				chaturvimshamshaChakra[i] = REV_RASHI(4+chaturvimshamsha); //Starts from Leo
			}
			else
			{
				chaturvimshamshaChakra[i] = REV_RASHI(3+chaturvimshamsha); //Starts from Cancer
			}
			
			// The start depends on the index mod 4 (0, 3, 6 or 9): 17 / 1.111 = 15, so 3 + 15 =
			// 18, wrapped to 6.
			vamshamsha = (int)(remTrims/VAMSHA_DURATION);
			switch(bhavaData[i].rashi%4)
			{
			case 0:
				vamshaChakra[i] = REV_RASHI(0+vamshamsha);
				break;
			case 1:
				vamshaChakra[i] = REV_RASHI(3+vamshamsha);
				break;
			case 2:
				vamshaChakra[i] = REV_RASHI(6+vamshamsha);
				break;
			case 3:
				vamshaChakra[i] = REV_RASHI(9+vamshamsha);
				break;	
			}
			
			// Subtracts segment widths from remTrims until it reaches zero or below, then takes
			// that segment's rashi. For 17 on an odd index the running value goes 12, 5, -3 and
			// lands on PISCES. This block consumes remTrims, so it must stay after every other use
			// of it.
			if(bhavaData[i].rashi%2 == 0) //Aries, Gemini, Leo, ...
			{
				for(int j=0;j<trimshamshaOddRashi.length;j++)
				{
					remTrims = remTrims-trimshamshaOddRashi[j][0];
					if(remTrims<=0)
					{
						trimshamshaChakra[i] = trimshamshaOddRashi[j][1];
						break;
					}
				}
			}
			else
			{
				for(int j=0;j<trimshamshaEvenRashi.length;j++)
				{
					remTrims = remTrims-trimshamshaEvenRashi[j][0];
					if(remTrims<=0)
					{
						trimshamshaChakra[i] = trimshamshaEvenRashi[j][1];
						break;
					}
				}
			}
		}
		
		
		//Calculate the charts for Planets
		for(int i=0; i<NUM_PLANETS; i++)
		{
			int hora;
			int drekkana;
			int chaturthamsha;
			int saptamsha;
			int dashamsha;
			int dwadasamsha;
			int shodashamsha;
			int vimshamsha;
			int chaturvimshamsha;
			int vamshamsha;
			// Same offset within the rashi as for the cusps. Each chart also stores the planet's
			// bhava in that chart. The main bhava is the rashi counted from the Lagna's rashi:
			// rashi 2 with Lagna rashi 10 gives -8, wrapped to 4.
			double remTrims = planetData[i].longitude - (RASHI_DURATION*planetData[i].rashi);
			
			//Finding the bhava
			planetData[i].bhava = REV_RASHI(planetData[i].rashi-bhavaData[0].rashi);
			
			//Finding the hora chart
			hora = (int)(remTrims/HORA_DURATION);
			// The hora is 0 or 1 here too, and no hora bhava is derived.
			switch(hora)
			{
				case 0:
					if(planetData[i].rashi%2 == 0) //Even Rashi
					{
						planetData[i].hora = 0; //Sun (Leo)
					}
					else
					{
						planetData[i].hora = 1; //Moon (Cancer)
					}
					break;
				case 1:
					if(planetData[i].rashi%2 == 0) //Even Rashi
					{
						planetData[i].hora = 1; //Moon (Cancer)
					}
					else
					{
						planetData[i].hora = 0; //Sun (Leo)
					}
					break;
			}
			
			//Finding the drekkana chart
			drekkana = (int)(remTrims/DREKKANA_DURATION);
			// The raw drekkana part, 0 to 2, is kept alongside its rashi.
			planetData[i].drekkana = drekkana;
			switch(drekkana)
			{
				case 0:
					planetData[i].drekkanaRashi = planetData[i].rashi; //Own rashi
					break;
				case 1:
					planetData[i].drekkanaRashi = REV_RASHI(planetData[i].rashi+4); //5th Rashi
					break;
				case 2:
					planetData[i].drekkanaRashi = REV_RASHI(planetData[i].rashi+8); //9th Rashi
					break;
				default:
					break;
			}
			
			//Finding the chaturthamsha chart
			chaturthamsha = (int)(remTrims/CHATURTHAMSHA_DURATION);
			switch(chaturthamsha)
			{
				case 0:
					planetData[i].chaturthamshaRashi = planetData[i].rashi; //Own rashi
					break;
				case 1:
					planetData[i].chaturthamshaRashi = REV_RASHI(planetData[i].rashi+3); //4th Rashi
					break;
				case 2:
					planetData[i].chaturthamshaRashi = REV_RASHI(planetData[i].rashi+6); //7th Rashi
					break;
				case 3:
					planetData[i].chaturthamshaRashi = REV_RASHI(planetData[i].rashi+9); //10th Rashi
					break;
				default:
					break;
			}
			// The bhava in this chart counts from the Lagna's D4 rashi, which the bhava loop
			// stored in chaturthamshaChakra[0].
			planetData[i].chaturthamshaBhava = REV_RASHI(planetData[i].chaturthamshaRashi-chaturthamshaChakra[0]);
			
			//Finding the saptamsha chart
			saptamsha = (int)(remTrims/SAPTAMSHA_DURATION);
			if(planetData[i].rashi%2 == 0) //Even Rashi
			{
				planetData[i].saptamamshaRashi = REV_RASHI(planetData[i].rashi+saptamsha); //Starts from current rashi & counts forward
			}
			else
			{
				planetData[i].saptamamshaRashi = REV_RASHI(planetData[i].rashi+6+saptamsha); //Starts from 7th Rashi from current rashi & counts forward
			}
			planetData[i].saptamamshaBhava = REV_RASHI(planetData[i].saptamamshaRashi-saptamamshaChakra[0]);
			
			//Finding the navamsha chart
			int totalNavamshas = (int)(planetData[i].longitude/NAVAMSHA_DURATION);
			planetData[i].navamshaRashi = (totalNavamshas%12);
			// Counted from the Lagna's navamsha; for example, navamsha rashi 2 with Lagna navamsha
			// 5 gives -3, wrapped to 9.
			planetData[i].navamshaBhava = REV_RASHI(planetData[i].navamshaRashi-navamshaChakra[0]);
			
			//Finding the dashamsha chart
			dashamsha = (int)(remTrims/DASHAMSHA_DURATION);
			if(planetData[i].rashi%2 == 0) //Even Rashi
			{
				planetData[i].dashamshaRashi = REV_RASHI(planetData[i].rashi+dashamsha); //Starts from current rashi & counts forward
			}
			else
			{
				planetData[i].dashamshaRashi = REV_RASHI(planetData[i].rashi+8+dashamsha); //Starts from 9th Rashi from current rashi & counts forward
			}
			planetData[i].dashamshaBhava = REV_RASHI(planetData[i].dashamshaRashi-dashamshaChakra[0]);
			
			//Finding the dwadasamsha chart
			dwadasamsha = (int)(remTrims/DWADASAMSHA_DURATION);
			planetData[i].dwadashamshaRashi = REV_RASHI(planetData[i].rashi+dwadasamsha);
			planetData[i].dwadashamshaBhava = REV_RASHI(planetData[i].dwadashamshaRashi-dwadashamshaChakra[0]);
			
			//Finding the shodashamsha chart
			shodashamsha = (int)(remTrims/SHODASHAMSHA_DURATION);
			switch(planetData[i].rashi%3) //For Chara Rashis
			{
			case 0:
				planetData[i].shodashamshaRashi = REV_RASHI(0+shodashamsha);
				break;
			case 1:
				planetData[i].shodashamshaRashi= REV_RASHI(4+shodashamsha);
				break;
			case 2:
				planetData[i].shodashamshaRashi = REV_RASHI(8+shodashamsha);
				break;
			}
			planetData[i].shodashamshaBhava = REV_RASHI(planetData[i].shodashamshaRashi-shodashamshaChakra[0]);
			
			//Finding the vimshamsha chart
			vimshamsha = (int)(remTrims/VIMSHAMSHA_DURATION);
			switch(planetData[i].rashi%3) //For Chara Rashis
			{
			case 0:
				planetData[i].vimshamshaRashi = REV_RASHI(0+vimshamsha);
				break;
			case 1:
				planetData[i].vimshamshaRashi = REV_RASHI(8+vimshamsha);
				break;
			case 2:
				planetData[i].vimshamshaRashi = REV_RASHI(4+vimshamsha);
				break;	
			}
			planetData[i].vimshamshaBhava = REV_RASHI(planetData[i].vimshamshaRashi-vimshamshaChakra[0]);
			
			//Finding the chaturvimshamsha chart
			chaturvimshamsha = (int)(remTrims/CHATURVIMSHAMSHA_DURATION);
			if(planetData[i].rashi%2 == 0) //Even Rashi
			{
				planetData[i].chaturvimshamshaRashi = REV_RASHI(4+chaturvimshamsha); //Starts from Leo
			}
			else
			{
				planetData[i].chaturvimshamshaRashi = REV_RASHI(3+chaturvimshamsha); //Starts from Cancer
			}
			planetData[i].chaturvimshamshaBhava = REV_RASHI(planetData[i].chaturvimshamshaRashi-chaturvimshamshaChakra[0]);
			
			//Finding the vamsha chart
			vamshamsha = (int)(remTrims/VAMSHA_DURATION);
			switch(planetData[i].rashi%4)
			{
			case 0:
				planetData[i].vamshaRashi = REV_RASHI(0+vamshamsha);
				break;
			case 1:
				planetData[i].vamshaRashi = REV_RASHI(3+vamshamsha);
				break;
			case 2:
				planetData[i].vamshaRashi = REV_RASHI(6+vamshamsha);
				break;
			case 3:
				planetData[i].vamshaRashi = REV_RASHI(9+vamshamsha);
				break;	
			}
			planetData[i].vamshaBhava = REV_RASHI(planetData[i].vamshaRashi-vamshaChakra[0]);
			
			//Finding the trimshamsha chart
			if(planetData[i].rashi%2 == 0) //Aries, Gemini, Leo, ...
			{
				for(int j=0;j<trimshamshaOddRashi.length;j++)
				{
					remTrims = remTrims-trimshamshaOddRashi[j][0];
					if(remTrims<=0)
					{
						planetData[i].trimshamshaRashi = trimshamshaOddRashi[j][1];
						break;
					}
				}
			}
			else
			{
				for(int j=0;j<trimshamshaEvenRashi.length;j++)
				{
					remTrims = remTrims-trimshamshaEvenRashi[j][0];
					if(remTrims<=0)
					{
						planetData[i].trimshamshaRashi = trimshamshaEvenRashi[j][1];
						break;
					}
				}
			}
			// Counted from the Lagna's D30 rashi, like the other charts.
			planetData[i].trimshamshaBhava = REV_RASHI(planetData[i].trimshamshaRashi-trimshamshaChakra[0]);
		}
	}
	
	/**
	 * Adds six strength components per planet, then a yuddha term computed once for all planets,
	 * and converts the total from virupas to rupas by dividing by 60; for example, 390 virupas
	 * become 6.5 rupas. It uses planetData and bhavaData as the earlier steps left them.
	 */
	public void calcPlanetStrengths()
	{
		for(int i=0; i<NUM_PLANETS; i++)
		{
			// Reset first, so repeated calls do not add onto the previous total.
			planetData[i].strength = 0.0;
			planetData[i].strength += planetStrengthCalculator.calcPlanetSthanabala(planetData,i);
			planetData[i].strength += planetStrengthCalculator.calcPlanetDigbala(planetData,bhavaData,i);
			planetData[i].strength += planetStrengthCalculator.calcPlanetKalaBala(planetData,i);
			planetData[i].strength += planetStrengthCalculator.calcPlanetChestaBala(planetData,i);
			planetData[i].strength += planetStrengthCalculator.calcPlanetNaisargikaBala(i);
			planetData[i].strength += planetStrengthCalculator.calcPlanetDrikBala(planetData,i);
		}
		
	
		// Called only after every planet's base sum is in place; the returned array is indexed by
		// planet.
		double[] yuddhaBala = planetStrengthCalculator.calcYuddhaBala(planetData);
		for(int i=0; i<NUM_PLANETS; i++)
		{
			planetData[i].strength = planetData[i].strength + yuddhaBala[i];
			
			//Convert Virupas to Rupas
			planetData[i].strength = planetData[i].strength/60.0;
		}
		
	}
	
	/**
	 * The row is the aspected planet and the column is the aspecting one. A planet's aspect on
	 * itself is 0. calcDrishtiValue receives the aspecting planet's longitude first.
	 */
	public void calcPlanetDrishti()
	{
		// Every entry is overwritten on each call. Off-diagonal entries are the general drishti
		// plus the aspecting planet's special drishti.
		for(int aspected=0; aspected<NUM_PLANETS; aspected++)
		{
			for(int aspecting=0; aspecting<NUM_PLANETS; aspecting++)
			{
				if(aspected==aspecting)
				{
					planetDristi[aspected][aspecting] = 0.0;
				}
				else
				{
					planetDristi[aspected][aspecting] = planetStrengthCalculator.calcDrishtiValue(planetData[aspecting].longitude, planetData[aspected].longitude);
					planetDristi[aspected][aspecting] = planetDristi[aspected][aspecting] + planetStrengthCalculator.calcVisheshaDrishtiValue(aspecting, planetData[aspecting].longitude, planetData[aspected].longitude);
				}
			}
		}
	}
	
	/**
	 * Unlike calcPlanetDrishti there is no self case: each planet's aspect on every cusp longitude
	 * is computed, again as general plus special drishti.
	 */
	public void calcBhavaDrishti()
	{
		for(int bhava=0; bhava<NUM_BHAVAS; bhava++)
		{
			for(int pl=0; pl<NUM_PLANETS; pl++)
			{
				bhavaDristi[bhava][pl] = planetStrengthCalculator.calcDrishtiValue(planetData[pl].longitude, bhavaData[bhava].longitude);
				bhavaDristi[bhava][pl] = bhavaDristi[bhava][pl] + planetStrengthCalculator.calcVisheshaDrishtiValue(pl, planetData[pl].longitude, bhavaData[bhava].longitude);
			}
		}
	}
	
	/**
	 * For each bhava, stores the lord, directional and aspect components, then their sum divided
	 * by 60 to give rupas; for example, 120 + 60 + 30 = 210 virupas becomes 3.5 rupas. The
	 * individual components stay in virupas.
	 */
	void calculateBhavaBala()
	{
		for(int i=0;i<NUM_BHAVAS;i++)
		{
			bhavaData[i].bhavadhipatiBala = planetStrengthCalculator.calcBhavadhipatiBala(planetData, bhavaData[i]);
			bhavaData[i].bhavaDigBala = planetStrengthCalculator.calcBhavaDigBala(i,bhavaData[i].longitude);
			bhavaData[i].bhavaDrishtiBala = planetStrengthCalculator.calcBhavaDrishtiBala(planetData,bhavaData[i].longitude);
			bhavaData[i].totalBhavaBala = (bhavaData[i].bhavadhipatiBala + bhavaData[i].bhavaDigBala + bhavaData[i].bhavaDrishtiBala);
			
			//Convert Virupas to Rupas
			bhavaData[i].totalBhavaBala = bhavaData[i].totalBhavaBala/60.0;
		}
	}

	/**
	 * Logs each planet's rashi, then the planet and bhava strengths in rupas as the latest
	 * calcPlanetStrengths and calculateBhavaBala calls left them. Nothing is logged unless
	 * MainActivity.LOGGING is true.
	 */
	void printData()
	{
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Rashi Chakra: ");
		for(int plIndex=0;plIndex<NUM_PLANETS;plIndex++)
		{
			if(MainActivity.LOGGING)
				Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + planetNamesEnglish[plIndex] + ":" + rashiNamesEnglish[planetData[plIndex].rashi] + ", ");
		}
		
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Strengths of the Planets: ");
		for(int plIndex=0;plIndex<NUM_PLANETS;plIndex++)
		{
			if(MainActivity.LOGGING)
				Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + planetNamesEnglish[plIndex] + ":" + df3.format(planetData[plIndex].strength) + " Rupas");
		}
		
		if(MainActivity.LOGGING)
			Log.v(MainActivity.LOGTAG, "AstroPredictCore: Strengths of the Bhavas: ");
		for(int bIndex=0;bIndex<NUM_BHAVAS;bIndex++)
		{
			if(MainActivity.LOGGING)
				Log.v(MainActivity.LOGTAG, "AstroPredictCore: " + bIndex + ":" + df3.format(bhavaData[bIndex].totalBhavaBala) + " Rupas");
		}
	}
}
