/*
 * Builds the year databases for a range of years, read from the "years" system property, with the
 * app's CalendarDBGenerator running inside Robolectric. For each year it first deletes any
 * database of that name, then opens and fills a new one. The file at the app's database path then
 * replaces the one in src/main/assets.
 */
package com.cyrotro.hindicalendar;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertTrue;

/**
 * Not a test: makes the shipped year databases with the app's own CalendarDBGenerator and copies
 * each file into src/main/assets. Run it with: mvn -B test -Dtest=GenerateYearDatabases
 * (-Dyears=2017-2030 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateYearDatabases {
    @Test
    public void generate() throws Exception {
        // A single year such as -Dyears=2025 has no dash. Then range[0] and range[range.length -
        // 1] are the same, so only that year is made.
        String[] range = System.getProperty("years", "2017-2030").split("-");
        Context context = RuntimeEnvironment.getApplication();
        for (int year = Integer.parseInt(range[0]); year <= Integer.parseInt(range[range.length - 1]); year++) {
            String name = "hindi_calendar_" + year + ".db";
            // Deleting first makes populateDB start from a new file instead of adding to rows left
            // by an earlier run.
            context.deleteDatabase(name);
            CalendarDBGenerator generator = new CalendarDBGenerator(context, year);
            // Both steps must return true, otherwise the run stops before copying an unfinished
            // file over the asset.
            assertTrue(generator.open());
            assertTrue(generator.populateDB());
            // The relative path resolves against the working directory, so the run must start from
            // the module root.
            Files.copy(context.getDatabasePath(name).toPath(), new File("src/main/assets", name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Wrote src/main/assets/" + name);
        }
    }
}
