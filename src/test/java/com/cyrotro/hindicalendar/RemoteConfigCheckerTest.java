/*
 * Drives RemoteConfigChecker against the stub FirebaseRemoteConfig, whose server value for
 * KEY_CURRENT_VERSION the test sets before each check. The stub's fetch completes at once, so
 * idling the main looper runs whatever the checker posted before the dialog and the listener count
 * are read.
 */
package com.cyrotro.hindicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update dialog shows only when the server's version differs from the app's 3.1. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigCheckerTest {
    /**
     * Counts listener calls; JUnit makes a new instance per test method, so it starts at 0.
     */
    private int fetchedCount = 0;

    @After
    public void clearServerValue() {
        // The stub keeps one instance for the whole run, so a server value left here would leak
        // into later tests.
        FirebaseRemoteConfig.getInstance().setServerValueForTest(RemoteConfigChecker.KEY_CURRENT_VERSION, null);
    }

    @Test
    public void updateDialogOnlyForOtherVersionAndListenerToldEitherWay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteConfigChecker checker = new RemoteConfigChecker(activity, () -> fetchedCount++);

        FirebaseRemoteConfig.getInstance().setServerValueForTest(RemoteConfigChecker.KEY_CURRENT_VERSION, "3.1");
        checker.checkForUpdates(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The listener runs after every check, with or without a dialog.
        assertEquals(1, fetchedCount);

        FirebaseRemoteConfig.getInstance().setServerValueForTest(RemoteConfigChecker.KEY_CURRENT_VERSION, "3.2");
        checker.checkForUpdates(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(2, fetchedCount);
    }
}
