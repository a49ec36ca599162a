/*
 * Opens CalendarSearchActivity with the query in SearchManager.QUERY, as search() does, and checks
 * the rows it lists over the years 2017 to 2030. A tap on a row must start MainActivity with Date,
 * Month and Year extras and finish the search; a query with no match shows a toast and finishes
 * too.
 */
package com.cyrotro.hindicalendar;

import static com.cyrotro.hindicalendar.DayDetailsTest.hindi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** CalendarSearchActivity over every shipped year, as the month screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void festivalListsItsDayOfEveryShippedYearAndTappingOneOpensIt() {
        String query = hindi("mahA SivarAtri");
        // convertFromUnicodeHindi must undo hindi, giving back the transliteration.
        assertEquals("mahA SivarAtri", CalendarSearchActivity.convertFromUnicodeHindi(query));
        CalendarSearchActivity search = search(query);
        ListView list = search.getListView();
        // One row per shipped year: 2030 - 2017 + 1 = 14.
        assertEquals(2030 - 2017 + 1, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = (String) list.getAdapter().getItem(i);
            // Row i must carry year 2017 + i, so the rows come in year order, one per year.
            assertTrue(row, row.contains(hindi("-" + (2017 + i) + ":")) && row.contains(query));
        }

        // 24 February 2017
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent main = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Month is zero-based: 24 February 2017 comes back as 24-1-2017.
        assertEquals("24-1-2017", main.getIntExtra("Date", 0) + "-" + main.getIntExtra("Month", 0) + "-"
                + main.getIntExtra("Year", 0));
        assertTrue(search.isFinishing());
    }

    @Test
    public void anusvaraAfterAConsonantMatchesAndNoMatchSaysSo() {
        String query = hindi("jayaMtI");
        ListView list = search(query).getListView();
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(((String) list.getAdapter().getItem(0)).contains(query));

        CalendarSearchActivity none = search("zzz");
        assertEquals(0, none.getListView().getAdapter().getCount());
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void everyMatchingDayOfAMonthIsListedAndAspiratesMatchTheirSpellingWithH() {
        String rows = rows(search(hindi("holI")));
        // Holi spans 14 and 15 March 2025, and both must be listed, not only the first match of
        // the month.
        assertTrue(rows, rows.contains(hindi("14-3-2025:")) && rows.contains(hindi("15-3-2025:")));

        // भरणी is searched as "BaraNI"; the texts write "bharaNI"
        rows = rows(search(hindi("bharaNI")));
        assertTrue(rows, rows.contains(hindi("-2017:")) && rows.contains(hindi("-2030:")));
    }

    /**
     * Joins the listed rows, one per line, so one contains covers them all and a failed assertion
     * prints them.
     */
    private static String rows(CalendarSearchActivity search) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < search.getListView().getAdapter().getCount(); i++)
            rows.append(search.getListView().getAdapter().getItem(i)).append('\n');
        return rows.toString();
    }

    private static CalendarSearchActivity search(String query) {
        // setup takes the activity through create, start and resume, so the search is done when it
        // returns.
        return Robolectric.buildActivity(CalendarSearchActivity.class,
                new Intent().putExtra(SearchManager.QUERY, query)).setup().get();
    }
}
