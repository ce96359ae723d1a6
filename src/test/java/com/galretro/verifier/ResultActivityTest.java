/*
 * Checks ResultActivity's options menu, which shows items according to the shared registry: only
 * Register when there is no ID, Verify and Re-register once an ID is set, and only Re-register
 * once Status is "1". Each picked item finishes ResultActivity and starts VerifyActivity on the
 * matching panel. The test then covers Help, "scan again" and the press-back-twice exit. @Before
 * gives each test a new Registration and ScanRecord, because the menu and the started activities
 * read them.
 */
package com.galretro.verifier;

import static com.galretro.verifier.Device.app;
import static com.galretro.verifier.VerifyActivityTest.assertStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import app.verifier.Registration;
import app.verifier.ScanRecord;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private Verify verify;

    @Before
    public void setUp() {
        verify = (Verify) app();
        verify.registry = new Registration();
        verify.scanSession = new ScanRecord();
    }

    /** The menu items onPrepareOptionsMenu leaves visible. */
    private static String menu(ResultActivity activity) {
        // A new RoboMenu is used and both callbacks run in the order the framework uses, so
        // visibility reflects the registry at the moment of the call.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        String shown = "";
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) shown += menu.getItem(i).getTitle() + ";";
        return shown;
    }

    /** Picks the item and opens the VerifyActivity it starts. */
    private static VerifyActivity pick(int item) {
        // A new ResultActivity is built for each pick, so its menu is prepared from the registry
        // as it is now.
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(item);
        assertTrue(activity.isFinishing());
        // The intent ResultActivity started is handed to VerifyActivity, whose panel visibility
        // then shows which panel the item asked for.
        return Robolectric.buildActivity(VerifyActivity.class, assertStarted(activity, VerifyActivity.class))
                .setup().get();
    }

    @Test
    public void menusOpenTheirPanelsHelpAndANewScanAndBackTwiceLeaves() {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("Register;Help;", menu(activity));
        assertEquals(View.VISIBLE, pick(R.id.menu_register).oneTimeRegistrationView.getVisibility());

        verify.registry.setValue("ID", "1001");
        assertEquals("Verify;Re-register;Help;", menu(activity));
        assertEquals(View.VISIBLE, pick(R.id.menu_verify).oneTimeVerificationView.getVisibility());
        assertEquals(View.VISIBLE, pick(R.id.menu_reregister).oneTimeRegistrationView.getVisibility());
        // The ID is set again before Status, so the last menu check does not depend on what the
        // earlier picks left in the registry.
        verify.registry.setValue("ID", "1001");
        verify.registry.setValue("Status", "1");
        assertEquals("Re-register;Help;", menu(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, assertStarted(activity, HelpActivity.class))
                .setup().get();
        help.okButton.performClick();
        assertTrue(help.isFinishing());

        activity.findViewById(R.id.scanagain).performClick();
        // "Scan again" starts VerifyActivity, which in turn starts CaptureActivity at once.
        VerifyActivity next = Robolectric.buildActivity(VerifyActivity.class,
                assertStarted(activity, VerifyActivity.class)).setup().get();
        assertStarted(next, CaptureActivity.class);

        // A new activity is used so the back presses aren't affected by the starts above; the
        // first press only shows the toast.
        activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
