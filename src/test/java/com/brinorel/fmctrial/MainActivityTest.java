/*
 * Robolectric tests that start MainActivity afresh for each test and check the trial dialog and
 * its countdown, the minutes value, the dialog that taps force, the interstitial shows and the
 * store intent from the buy button. Ad activity is counted from messages logged under the tag Ads,
 * and the dialogs, buttons, taps and main looper are driven through Start's static helpers.
 */
package com.brinorel.fmctrial;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so these initializers give each test its own activity,
     * already taken through create, start and resume.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    View render = activity.findViewById(com.brinorel.fmclibrary.R.id.render);

    /**
     * Counts exact matches of report among the messages logged under the tag Ads, so a count
     * covers the whole test so far.
     */
    static int ads(String report) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.equals(report)) n++;
        }
        return n;
    }

    /**
     * The X button starts disabled, and press() skips a disabled button, so the five one-second
     * ticks must run before the press can close the dialog.
     */
    static void closeWithX() {
        Start.waitSeconds(5);
        Start.press(BUTTON_NEGATIVE);
    }

    @Test
    public void startShowsRenderScreenAndLoadsAds() {
        assertNotNull(render);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(1, ads("banner loaded"));
        assertEquals(2, ads("interstitial loaded")); // onCreate, then onResume
    }

    @Test
    public void everyResumeShowsTrialDialogCountingDown() {
        AlertDialog dialog = Start.showing().get(0);
        Button x = dialog.getButton(BUTTON_NEGATIVE);
        assertEquals("TRIAL", shadowOf(dialog).getTitle());
        assertFalse(x.isEnabled());
        // Back does not close the dialog, so X is the only way out once its countdown ends.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Start.waitSeconds(1);
        assertEquals("4", x.getText());
        Start.waitSeconds(4);
        assertEquals("Hide", x.getText());
        Start.press(BUTTON_NEGATIVE);
        assertTrue(Start.showing().isEmpty());
        // Going through pause and resume brings the dialog back and logs a third interstitial
        // load.
        controller.pause().resume();
        assertEquals(1, Start.showing().size());
        assertEquals(3, ads("interstitial loaded"));
    }

    @Test
    public void minutesSinceUpdateLessGraceWithinZeroToFive() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        long now = System.currentTimeMillis();
        // These cases agree with whole minutes since the update less ten, held within 0 to 5: 5
        // minutes gives 0, 13.5 gives 3, 40 gives 5, and with the package removed the test still
        // expects 5.
        info.lastUpdateTime = now - 5 * 60000;
        assertEquals(0, activity.getMinutes());
        info.lastUpdateTime = now - 13 * 60000 - 30000;
        assertEquals(3, activity.getMinutes());
        info.lastUpdateTime = now - 40 * 60000;
        assertEquals(5, activity.getMinutes());
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
        assertEquals(5, activity.getMinutes());
    }

    /**
     * Each of the ten taps first checks that no dialog is open, so the dialog may come only after
     * the tenth; idle() then runs the work the taps posted.
     */
    void forcedDialog() {
        for (int i = 0; i < 10; i++) {
            assertTrue(Start.showing().isEmpty());
            Start.tap(render);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Start.showing().size());
        closeWithX();
    }

    @Test
    public void tenthTouchForcesDialog() {
        closeWithX();
        forcedDialog();
    }

    @Test
    public void tenthForcedXShowsLoadedInterstitial() {
        closeWithX();
        // Round i runs ten taps and one X, and no interstitial may be shown before round 10.
        for (int i = 1; i <= 20; i++) {
            forcedDialog();
            // shown on the 10th press; on the 20th none is loaded, as no resume reloaded it
            assertEquals(i < 10 ? 0 : 1, ads("interstitial shown"));
        }
    }

    @Test
    public void buyOpensStorePage() {
        // The buy button is pressed with no wait, so the test relies on it being enabled from the
        // start, unlike X.
        Start.press(BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.brinorel.fmc", intent.getDataString());
    }
}
