/*
 * Checks under Robolectric that AdmobAdProvider, given one set-up Activity as both constructor
 * arguments, places exactly one AdView into an empty FrameLayout, with the requested ad unit id,
 * and that the AdView reports itself loaded.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A banner goes into its container and is loaded. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdProviderTest {

    @Test
    public void initAdaptiveBannerPutsLoadedAdViewInContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        new AdmobAdProvider(activity, activity).initAdaptiveBanner(container, "test-unit-id");

        // Exactly one child is required, so the cast below can take index 0 as the banner.
        assertEquals(1, container.getChildCount());
        AdView adView = (AdView) container.getChildAt(0);
        assertEquals("test-unit-id", adView.getAdUnitId());
        assertTrue(adView.isLoaded());
    }
}
