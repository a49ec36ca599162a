/*
 * Handles a calendar search. The query text from the search intent is transliterated from
 * Devanagari into Roman letters, and every shipped year's database is queried month by month with
 * that text. Each returned row becomes one display line: a "date-month-year:" prefix followed by
 * paksha, tithi, nakshatra, rasi and info, converted back through
 * CalendarAdapter.convertToUnicodeHindi. Tapping a line parses that prefix back into numbers,
 * hands them to MainActivity and closes this screen. The searchResult list is shared by the
 * search, the list adapter and the click handler, so list positions and list indexes always refer
 * to the same line.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class CalendarSearchActivity extends ListActivity {

    /**
     * Column positions read from the cursor that CalendarDB.queryAllRows returns; they must match
     * that query's column order.
     */
    public static final int COL_DATE         =   0;
    public static final int COL_PAKSHA       =   1;
    public static final int COL_TITHI        =   2;
    public static final int COL_RASI         =   3;
    public static final int COL_NAKSHATRA    =   4;
    public static final int COL_INFO         =   5;
    public static final int COL_IMAGE        =   6;
    public static final int COL_REMINDER_TEXT =  7;

    /**
     * English month names passed to queryAllRows, one per query; index j + 1 becomes the month
     * number written into each result line.
     */
    private final String[] monthNames = {"January", "February","March","April",
            "May","June","July","August","September","October","November","December"} ;

    /**
     * One display line per kept row, in year, then month, then cursor order; positions here are
     * the positions onListItemClick receives.
     */
    ArrayList<String> searchResult = new ArrayList<String>();
    // Variables used to change the month and year display
    int month = 1;
    /**
     * Defaults only; onListItemClick overwrites all three from the tapped line before sending them
     * on.
     */
    int year = 2017;
    int date = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        // Unhandled key presses start a local search, so the user can type a new query straight
        // from the results list.
        this.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        if(MainActivity.LOGGING)
            Log.i(MainActivity.LOGTAG, "CalendarSearchActivity: onCreate()");

        final Intent intent = getIntent();

        //Get the query
        String query = intent.getStringExtra(SearchManager.QUERY);
        if(MainActivity.LOGGING)
            Log.i(MainActivity.LOGTAG, "CalendarSearchActivity: onCreate() Search query: "+query);

        // The query extra must be present, since the conversion calls toCharArray on it; text with
        // no Devanagari passes through unchanged.
        query = convertFromUnicodeHindi(query);
        searchCalendarDB(query);

        if(searchResult.isEmpty())
        {
            Toast.makeText(CalendarSearchActivity.this, "No result found", Toast.LENGTH_LONG).show();
            finish();
        }

        // The adapter is given the same list object, so row positions in the view match indexes
        // into searchResult.
        SearchResultListAdapter searchResultAdapter = new SearchResultListAdapter(this, R.layout.search_list_adapter,searchResult);
        setListAdapter(searchResultAdapter);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Get the selected text
        String result = searchResult.get(position);
        if(MainActivity.LOGGING)
            Log.i(MainActivity.LOGTAG, "CalendarSearchActivity:onListItemClick() Selected "+position+":" +result);

        // Create an intent to switch the Main Activity to this Window
        Intent i = new Intent(getApplicationContext(), MainActivity.class);

        // Set the flags to switch the activity to this window
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //Parse out the month and date
        StringTokenizer st = new StringTokenizer(result,"-");
        // The tapped line begins "date-month-year:". For example, "5-3-2017:..." splits on '-'
        // into "5", "3" and "2017:...". The month is stored zero-based (3 - 1 = 2), and the third
        // token is cut at ':' to leave "2017". These parts must still be plain ASCII digits after
        // the conversion applied when the line was stored.
        date = Integer.valueOf(st.nextToken());
        month = (Integer.valueOf(st.nextToken()))-1;
        StringTokenizer st1 = new StringTokenizer(st.nextToken(),":");
        year = Integer.valueOf(st1.nextToken());

        // Set the putextras to pass to the activity swithed to
        i.putExtra("Date", this.date);
        i.putExtra("Month", this.month);
        i.putExtra("Year", this.year);

        // Switch to this activity
        startActivity(i);
        // Closes the results screen once the date has been handed to MainActivity.
        finish();

    }

    /**
     * Fills searchResult for an already converted query. It opens one CalendarDB per shipped year,
     * runs queryAllRows for all 12 months of each year and formats every returned row. Finally it
     * closes the databases.
     */
    void  searchCalendarDB(String arg)
    {
        // Slots are indexed by year - 1940, so the 150 slots cover years 1940 to 2089, and the
        // first shipped year, 2017, lands in slot 77.
        CalendarDB calendarDB[] = new CalendarDB[150];
        for(int i=0;i<150;i++) {
            calendarDB[i] = null;
        }

        // The shipped years are taken as consecutive from 2017: a count of 3 fills slots 77, 78
        // and 79 for 2017 to 2019. A count above 73 would pass slot 149.
        int numDBShipped = MainActivity.numDBShipped(CalendarSearchActivity.this);

        //Open the relevant calendar DBs
        for(int yr=0; yr< numDBShipped;yr++)
        {
            calendarDB[yr+2017-1940] = new CalendarDB(getApplicationContext(), yr+2017, true);
            if(!calendarDB[yr+2017-1940].open()) {
                if(MainActivity.LOGGING)
                    Log.e(MainActivity.LOGTAG, "CalendarSearchActivity: Calendar Database for year "+yr+" failed to open");
                finish();
            }
        }

        //In order to prevent repeated entries
        String lastResult = " ";
        String result;

        for(int i=0;i<numDBShipped;i++)
        {
            for(int j=0;j<12;j++) {
                // Each month gets its own cursor, built from the English month name and the
                // converted query.
                Cursor c = calendarDB[i + 2017 - 1940].queryAllRows(monthNames[j], arg);
                int numRows = c.getCount();
                // moveToFirst plus a loop bounded by getCount visits each row once; with zero rows
                // the body never runs.
                c.moveToFirst();
                for (int rowNum = 1; rowNum <= numRows; rowNum++) {
                    String date = c.getString(COL_DATE);
                    String paksha = c.getString(COL_PAKSHA);
                    String tithi = c.getString(COL_TITHI);
                    String rasi = c.getString(COL_RASI);
                    String nakshatra = c.getString(COL_NAKSHATRA);
                    String info = c.getString(COL_INFO);

                    // Example: date "5" in month index 2 of the first shipped year gives
                    // "5-3-2017:" + paksha + " " + tithi + ", " + nakshatra + " " + rasi, then ":
                    // " + info when info is not null. onListItemClick parses this prefix back, so
                    // the two must change together.
                    result = date + "-" + (j + 1) + "-" + (i + 2017) + ":";
                    // Only paksha is checked for null here; when it is null, the word and its
                    // trailing space are left out.
                    if (paksha != null)
                        result = result + paksha + " " + tithi + ", " + nakshatra + " " + rasi;
                    else
                        result = result + tithi + ", " + nakshatra + " " + rasi;
                    if (info != null) {
                        result += ": " +info;
                    }
                    // Only a line identical to the one just added is dropped, so a duplicate
                    // separated by another result is kept. lastResult starts as a single space,
                    // which no formatted line can equal because each one begins with the date
                    // prefix.
                    if(result.equals(lastResult))
                    {
                        //Found duplicate result eliminate.
                        if(MainActivity.LOGGING)
                            Log.v(MainActivity.LOGTAG, "CalendarSearchActivity: Duplicate row in the search result, eliminating..");
                    }
                    else {
                        // The stored line is converted and stripped of HTML by Html.fromHtml,
                        // while lastResult keeps the unconverted text for the next comparison.
                        searchResult.add(Html.fromHtml(CalendarAdapter.convertToUnicodeHindi(result)).toString());
                        lastResult = result;
                    }
                    c.moveToNext();
                }
                // Closing each cursor here keeps at most one open at a time, although 12 are made
                // per year.
                c.close();
            }
        }
        // Closes the same slots opened above, year - 1940 for each shipped year.
        for(int i=0;i<numDBShipped;i++) {
            if(calendarDB[i+2017-1940] != null)
                calendarDB[i+2017-1940].close();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Transliterates Devanagari text into Roman letters one char at a time. Each char's mapping is
     * appended. Before it, an inherent "a" is inserted when the previous char was a consonant and
     * the current one is not a halant, vowel sign or Devanagari digit. For example, 0x0915 then
     * 0x092E gives "k", then "a" + "m", which makes "kam". A final consonant gets no "a" because
     * nothing follows it.
     */
    public static String convertFromUnicodeHindi(String arg) {
        // Independent vowels (not used in the conversion)
        Character a = (char) 0x0905, aa = (char) 0x0906, i = (char) 0x0907, ii = (char) 0x0908, u = (char) 0x0909,
                uu = (char) 0x090a, R = (char) 0x090b, lR = (char) 0x090c, candraE = (char) 0x090d,
                shortE = (char) 0x090e, e = (char) 0x090f, ai = (char) 0x0910, candraO = (char) 0x0911,
                shortO = (char) 0x0912, o = (char) 0x0913, au = (char) 0x0914;

        Character[] vowels = new Character[]{
                a, aa, i, ii, u, uu,
                R, lR, candraE, shortE, e, ai, candraO, shortO, o, au};

        Character sa0 = (char) 0x0966, sa1 = (char) 0x0967,sa2 = (char) 0x0968,sa3 = (char) 0x0969,sa4 = (char) 0x096a,
                sa5 = (char) 0x096b,sa6 = (char) 0x096c,sa7 = (char) 0x096d,sa8 = (char) 0x096e,sa9 = (char) 0x096f;

        // Digits also block the inherent "a", so 0x0915 followed by 0x0967 gives "k1", not "ka1".
        Character[] hindiDigits = new Character[]{sa0, sa1, sa2, sa3, sa4,sa5, sa6, sa7, sa8, sa9};

        Character kA = (char) 0x0915, khA = (char)0x0916, gA = (char) 0x0917, ghA = (char) 0x0918, ngA = (char)0x0919;
        Character cA = (char) 0x091A, chA = (char)0x091B, jaA = (char) 0x091C, jhA = (char) 0x091D, nyA = (char)0x091E;
        Character TA = (char) 0x091F, ThA = (char)0x0920, DA = (char) 0x0921, DhA = (char) 0x0922, NA = (char)0x0923;
        Character tA = (char) 0x0924, thA = (char)0x0925, dA = (char) 0x0926, dhA = (char) 0x0927, nA = (char)0x0928,
                nnnA = (char) 0x0929;
        Character paA = (char) 0x092A, phA = (char)0x092B, baA = (char) 0x092C, bhA = (char) 0x092D, maA = (char)0x092E;
        Character yA = (char) 0x092F, rA = (char) 0x0930, ralA = (char)0x0931, lA = (char) 0x0932, LA = (char) 0x0933,
                lllA = (char) 0x0934, vA = (char) 0x0935;
        Character shA = (char)0x0936, ShA = (char) 0x0937, sA = (char) 0x0938, HA = (char)0x0939;

        Character qA = (char) 0x0958, khhA = (char) 0x0959, ghhA = (char) 0x095A, zA = (char) 0x095B,
                dddhA = (char) 0x095C, rhA = (char) 0x095D, fA = (char) 0x095E, yyA = (char) 0x095F;

        // Membership in this array decides whether the next char may receive an inherent "a".
        // Entries 0x0929, 0x0931, 0x0934 and 0x0958 to 0x095E have no case in the switch, so they
        // are copied through unchanged but still trigger the "a" after them.
        Character[] consonants = new Character[]{
                kA,khA,gA,ghA,ngA,
                cA,chA,jaA,jhA,nyA,
                TA,ThA,DA,DhA,NA,
                tA,thA,dA,dhA,nA,nnnA,
                paA,phA,baA,bhA,maA,
                yA,rA,ralA,lA,LA,lllA,vA,
                shA,ShA,sA,HA,
                qA,khhA,ghhA,zA,dddhA,rhA,fA,yyA};

        Character halant = (char) 0x094d;

        Character m2 = (char) 0x0901, m1 = (char) 0x0902, h = (char) 0x0903, dnd = (char) 0x093d,
                aaM = (char) 0x093e,iM = (char) 0x093f,iiM = (char) 0x0940,uM = (char) 0x0941,uuM = (char) 0x0942,
                rM = (char) 0x0943,rrM = (char) 0x0944,candraEM = (char) 0x0945,shortEM = (char) 0x0946,
                eM = (char) 0x0947,aiM = (char) 0x0948,candraOM = (char) 0x0949,shortOM = (char) 0x094a,
                oM = (char) 0x094b,auM = (char) 0x094c,prishthaEM = (char) 0x094e,awM = (char) 0x094f;

        // Besides blocking the inherent "a", signs here without a switch case, such as 0x0944,
        // 0x0945, 0x0946 and 0x094E, are copied through as they are.
        Character[] matras = new Character[]{
                dnd, aaM, iM, iiM, uM, uuM, rM, rrM, candraEM, shortEM, eM, aiM,
                candraOM, shortOM, oM, auM, halant, prishthaEM, awM};

        // Starts as a space so that the first char never gets an inherent "a".
        char prevChar = ' ';
        boolean addAChar;

        char[] inputString = arg.toCharArray();
        String outputString = "";
        // Each pass first inserts any pending "a" for the previous consonant, then appends the
        // current char's mapping, then records the char as prevChar.
        for (char inputChar : inputString) {
            // A consonant not followed by a halant, matra or digit carries the inherent 'a'
            addAChar = Arrays.asList(consonants).contains(prevChar);
            if(addAChar)
            {
                // A halant, a matra or a Devanagari digit right after a consonant suppresses the
                // inherent 'a'.
                if(!((inputChar == halant) || (Arrays.asList(matras).contains(inputChar) ||
                        (Arrays.asList(hindiDigits).contains(inputChar)))))
                {
                    outputString = outputString + "a";
                }
            }

            // Independent vowels and their matching vowel signs map to the same text; for example,
            // 0x0906 and 0x093E both give "A".
            switch (inputChar) {
                // 0x0901 gives "~M" and 0x0902 gives "M", so the two stay distinct in the output.
                case 0x0901:
                    outputString = outputString + "~M";
                    break;
                case 0x0902:
                    outputString = outputString + "M";
                    break;
                case 0x0903:
                    outputString = outputString + "H";
                    break;
                case 0x0905:
                    outputString = outputString + "a";
                    break;
                case 0x0906:
                    outputString = outputString + "A";
                    break;
                case 0x0907:
                    outputString = outputString + "i";
                    break;
                case 0x0908:
                    outputString = outputString + "I";
                    break;
                case 0x0909:
                    outputString = outputString + "u";
                    break;
                case 0x090a:
                    outputString = outputString + "U";
                    break;
                case 0x090b:
                    outputString = outputString + "R";
                    break;
                case 0x090f:
                    outputString = outputString + "e";
                    break;
                case 0x0910:
                    outputString = outputString + "E";
                    break;
                case 0x0913:
                    outputString = outputString + "o";
                    break;
                case 0x0914:
                    outputString = outputString + "O";
                    break;
                case 0x0915:
                    outputString = outputString + "k";
                    break;
                case 0x0916:
                    outputString = outputString + "K";
                    break;
                case 0x0917:
                    outputString = outputString + "g";
                    break;
                case 0x0918:
                    outputString = outputString + "G";
                    break;
                case 0x0919:
                    outputString = outputString + "~G";
                    break;
                case 0x091A:
                    outputString = outputString + "c";
                    break;
                case 0x091B:
                    outputString = outputString + "C";
                    break;
                case 0x091C:
                    outputString = outputString + "j";
                    break;
                case 0x091D:
                    outputString = outputString + "J";
                    break;
                case 0x091E:
                    outputString = outputString + "~N";
                    break;
                case 0x091F:
                    outputString = outputString + "T";
                    break;
                case 0x0920:
                    outputString = outputString + "Th";
                    break;
                case 0x0921:
                    outputString = outputString + "D";
                    break;
                case 0x0922:
                    outputString = outputString + "Dh";
                    break;
                case 0x0923:
                    outputString = outputString + "N";
                    break;
                case 0x0924:
                    outputString = outputString + "t";
                    break;
                case 0x0925:
                    outputString = outputString + "th";
                    break;
                case 0x0926:
                    outputString = outputString + "d";
                    break;
                case 0x0927:
                    outputString = outputString + "dh";
                    break;
                case 0x0928:
                    outputString = outputString + "n";
                    break;
                case 0x092a:
                    outputString = outputString + "p";
                    break;
                case 0x092b:
                    outputString = outputString + "P";
                    break;
                case 0x092c:
                    outputString = outputString + "b";
                    break;
                case 0x092d:
                    outputString = outputString + "B";
                    break;
                case 0x092e:
                    outputString = outputString + "m";
                    break;
                // 0x092F gives upper-case "Y", while 0x095F below gives lower-case "y".
                case 0x092f:
                    outputString = outputString + "Y";
                    break;
                case 0x0930:
                    outputString = outputString + "r";
                    break;
                case 0x0932:
                    outputString = outputString + "l";
                    break;
                case 0x0933:
                    outputString = outputString + "L";
                    break;
                case 0x0935:
                    outputString = outputString + "v";
                    break;
                case 0x0936:
                    outputString = outputString + "S";
                    break;
                case 0x0937:
                    outputString = outputString + "Sh";
                    break;
                case 0x0938:
                    outputString = outputString + "s";
                    break;
                case 0x0939:
                    outputString = outputString + "h";
                    break;
                case 0x093e:
                    outputString = outputString + "A";
                    break;
                case 0x093f:
                    outputString = outputString + "i";
                    break;
                case 0x0940:
                    outputString = outputString + "I";
                    break;
                case 0x0941:
                    outputString = outputString + "u";
                    break;
                case 0x0942:
                    outputString = outputString + "U";
                    break;
                case 0x0943:
                    outputString = outputString + "R";
                    break;
                case 0x0947:
                    outputString = outputString + "e";
                    break;
                case 0x0948:
                    outputString = outputString + "E";
                    break;
                case 0x094b:
                    outputString = outputString + "o";
                    break;
                case 0x094c:
                    outputString = outputString + "O";
                    break;
                // The halant writes nothing; its only effect is to stop the inherent "a" after the
                // consonant before it. So 0x0915, 0x094D, 0x0937 gives "kSh".
                case 0x094d:
                    break;
                case 0x095f:
                    outputString = outputString + "y";
                    break;
                case 0x0966:
                    outputString = outputString + "0";
                    break;
                case 0x0967:
                    outputString = outputString + "1";
                    break;
                case 0x0968:
                    outputString = outputString + "2";
                    break;
                case 0x0969:
                    outputString = outputString + "3";
                    break;
                case 0x096a:
                    outputString = outputString + "4";
                    break;
                case 0x096b:
                    outputString = outputString + "5";
                    break;
                case 0x096c:
                    outputString = outputString + "6";
                    break;
                case 0x096d:
                    outputString = outputString + "7";
                    break;
                case 0x096e:
                    outputString = outputString + "8";
                    break;
                case 0x096f:
                    outputString = outputString + "9";
                    break;
               // Anything not listed, including Latin letters, spaces and unmapped Devanagari, is
               // copied unchanged.
               default:
                   outputString = outputString + inputChar;
            }

            // Recorded after the mapping so that the next pass can decide on the inherent "a".
            prevChar = inputChar;
        }//end of for loop

        if(MainActivity.LOGGING)
            Log.i(MainActivity.LOGTAG, "CalendarSearchActivity: Query string = "+outputString);
        return outputString;
    }

}
