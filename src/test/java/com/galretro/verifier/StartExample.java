/*
 * Plays through a first run from launch to result screen. It first sets up the fake device:
 * network, permissions, fix, address, beep media and a back camera. It launches the package's
 * launcher activity, prints OpenActivity's status texts as they change, and then follows each
 * started intent by hand. The path is VerifyActivity to CaptureActivity, where a drawn DATA_MATRIX
 * frame holding the serial is fed in. The capture result goes back to VerifyActivity, whose next
 * screen is printed. If the serial is rejected, the run stops at the capture screen's notice.
 */
package com.galretro.verifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galretro.verifier.zxing.client.android.CaptureActivity;
import com.galretro.verifier.zxing.client.android.CaptureActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Start example, run by README's start command only: launches the manifest's launcher activity as
 * a new user's phone would, plays the device's part and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AnyGeocoder.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        // The "serial" system property lets the start command choose the code to scan.
        String serial = System.getProperty("serial", "H39718MEQ");
        Device.wifiOnline();
        Device.grantPermissions();
        Device.fix(12.9716, 77.5946);
        Device.address("Shivajinagar", "Bengaluru", "Karnataka", "India", "IN", "560001");
        // Every media source gets a length of 250 ms and no preparation delay, so the scan beep
        // can be prepared and played without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
        CaptureActivityTest.addBackCamera();

        Intent launch = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        Activity open = start(launch);
        TextView status = open.findViewById(R.id.openstatus);
        Verify app = (Verify) Device.app();
        String shown = status.getText().toString();
        // At most twenty half-second idles; a status text is printed only when it changes, so each
        // step shows once.
        for (int i = 0; i < 20 && !open.isFinishing(); i++) {
            String text = status.getText().toString();
            if (!text.equals(shown)) System.out.println("  " + (shown = text));
            // The address is looked up on another thread.
            if (text.equals(app.getString(R.string.getting_location_information))) {
                Device.waitFor(() -> !app.registry.getValue("Country").isEmpty());
            }
            Device.idle(500);
        }

        // Here the registry is empty, so VerifyActivity's own start is CaptureActivity, which is
        // then read from its started intents.
        Activity verify = start(shadowOf(open).getNextStartedActivity());
        Intent scan = shadowOf(verify).getNextStartedActivity();
        CaptureActivity capture = (CaptureActivity) start(scan);
        // This runs the preview surface callbacks as a real surface would, and feed relies on them
        // having run.
        CaptureActivityTest.surfaceCreated(capture);
        System.out.println("  camera frame holding the DATA_MATRIX code " + serial);
        CaptureActivityTest.feed(capture, serial);
        if (!capture.isFinishing()) {
            // A code that the serial rule rejects: the capture screen stays open with its notice.
            System.out.println("  " + capture.statusView.getText());
            return;
        }
        // Passes the capture screen's result back as the system would for a result request. The
        // code check runs off the main thread, so the loop waits until VerifyActivity starts its
        // next screen.
        shadowOf(verify).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Device.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  " + ShadowToast.getTextOfLatestToast());
        start(shadowOf(verify).getNextStartedActivity());
    }

    /** Starts the activity an intent names and prints the texts its screen shows. */
    private static Activity start(Intent intent) throws Exception {
        // The activity class is taken from the intent's component and built with the intent, so
        // its extras reach the new screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Returning on a hidden view also skips all of its children, so only what the user would
        // see gets printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in layout order, so texts come out in the order
            // they sit in the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
