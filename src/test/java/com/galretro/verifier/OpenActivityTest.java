/*
 * Drives OpenActivity's start-up under Robolectric: the internet check, the permission request,
 * the device details, the position and address lookup, and then the hand-off to VerifyActivity.
 * Before each test builds the activity, it uses the Device helper to set up a fake network,
 * permissions, a location fix and a geocoder answer. It then runs the main looper in steps and
 * reads the status text after each step. The tests share the Verify application's registry, the
 * "PREF_SHARED" preferences and the static AnyGeocoder answer and call count. That is why the
 * @Before method resets the geocoder state first.
 */
package com.galretro.verifier;

import static com.galretro.verifier.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.verifier.Registration;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import crypto.Encryptor;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AnyGeocoder.class)
public class OpenActivityTest {
    /**
     * The application cast to Verify; its registry, counter and retryCount are where start-up
     * leaves its results.
     */
    private Verify verify;

    @Before
    public void device() throws Exception {
        // AnyGeocoder's answer and call count are static, so without this reset one test's address
        // or lookup count would carry into the next.
        Device.AnyGeocoder.answer.clear();
        Device.AnyGeocoder.calls = 0;
        // Every test starts online; the offline test takes the network away again itself.
        Device.wifiOnline();
        verify = (Verify) app();
    }

    private SharedPreferences preferences() {
        // Reads the same preferences file in which start-up keeps the last position and address;
        // mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("PREF_SHARED", 0);
    }

    private String status(OpenActivity activity) {
        // Each start-up step writes its progress text into this view, so tests follow the steps
        // through it.
        return ((TextView) activity.findViewById(R.id.openstatus)).getText().toString();
    }

    /** Runs start-up from the device step to the start of VerifyActivity. */
    private void runToVerifyActivity(OpenActivity activity, boolean geocodes) throws Exception {
        // Each one-second idle moves start-up on to its next status text, as the asserts between
        // them check.
        Device.idle(1000);
        assertEquals("Getting the device information…", status(activity));
        Device.idle(1000);
        if (geocodes) assertEquals("Getting location information…", status(activity));
        // The address is looked up off the main thread, so this waits for Country to be filled
        // rather than idling for a fixed time.
        if (geocodes) Device.waitFor(() -> !verify.registry.getValue("Country").isEmpty());
        // Up to ten more seconds of idling, stopping early once the activity finishes; the assert
        // below fails if it never does.
        for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
            Device.idle(1000);
        }
        assertTrue(activity.isFinishing());
        assertEquals("Finished, starting scanning…", status(activity));
        // getNextStartedActivity consumes the intent, so a caller can't read this start a second
        // time.
        assertEquals(VerifyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fix is written into the registry as given, while preferences keep it as a float, so
     * 12.3456789 comes back as 12.345679 within the 1e-6 tolerance.
     */
    @Test
    public void startUpFillsTheRegistryAndOpensVerifyActivity() throws Exception {
        Device.grantPermissions();
        Device.fix(12.3456789, 77.5946);
        Device.address("Koramangala", "Bengaluru", "Karnataka", "India", "IN", "560034");
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        assertEquals("Checking internet connectivity…", status(activity));
        runToVerifyActivity(activity, true);

        Registration registry = verify.registry;
        assertEquals("a1b2c3d4e5f60718", registry.getValue("DeviceID"));
        assertEquals("02:11:22:33:44:55", registry.getValue("WifiMac"));
        assertEquals("192.168.1.23", registry.getValue("IPAddress"));
        assertEquals("12.3456789", registry.getValue("Latitude"));
        assertEquals("77.5946", registry.getValue("Longitude"));
        // The five fields are joined with bars so that one assert checks both their values and
        // their order; Country joins the name and code with a dash.
        assertEquals("Koramangala|Karnataka|Bengaluru|India-IN|560034", registry.getValue("Locality") + "|"
                + registry.getValue("State") + "|" + registry.getValue("City") + "|"
                + registry.getValue("Country") + "|" + registry.getValue("PostalCode"));
        // The address is also stored in preferences, which lets a later start reuse it.
        assertEquals("India-IN", preferences().getString("Country", ""));
        assertEquals(12.345679f, preferences().getFloat("Latitude", 0f), 1e-6f);
    }

    @Test
    public void nextStartLoadsTheRegistrationAndReusesTheSavedAddress() throws Exception {
        Registration saved = new Registration();
        saved.setValue("ID", "41");
        saved.setValue("Status", "1");
        saved.setValue("EmailID", "user@example.com");
        // The encrypted registration must be in registry.txt before the activity is built, because
        // start-up loads it from there.
        try (FileOutputStream out = app().openFileOutput("registry.txt", Context.MODE_PRIVATE)) {
            out.write(Encryptor.encrypt(saved.toXml()).getBytes(StandardCharsets.UTF_8));
        }
        // Saved as float; 12.34564 and the new fix 12.345649 fall on the same 0.0001 step.
        preferences().edit().putFloat("Latitude", 12.34564f).putFloat("Longitude", 77.5946f)
                .putString("City", "Bengaluru").putString("Country", "India-IN").apply();
        Device.grantPermissions();
        // The new fix differs from the saved one only below the 0.0001 step, so start-up treats it
        // as the same place.
        Device.fix(12.345649, 77.59461);
        Device.address("Elsewhere", "Mysuru", "Karnataka", "India", "IN", "570001");
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        runToVerifyActivity(activity, false);

        // No geocoder call at all shows that the saved city was kept instead of the new, different
        // address being looked up.
        assertEquals(0, Device.AnyGeocoder.calls);
        assertEquals("Bengaluru", verify.registry.getValue("City"));
        // counter holds the saved ID, "41", as a number.
        assertEquals(41, verify.counter);
        assertEquals("1", verify.registry.getValue("Status"));
        // A verified user goes straight to scanning.
        VerifyActivity verifyActivity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        Intent scan = shadowOf(verifyActivity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("DATA_MATRIX", scan.getStringExtra("SCAN_FORMATS"));
    }

    @Test
    public void withoutAnAddressStartUpGoesOnWithTheSavedOneAfterThreeTries() throws Exception {
        preferences().edit().putFloat("Latitude", 43.2965f).putFloat("Longitude", 5.3698f)
                .putString("City", "Marseille").putString("Country", "France-FR")
                .putString("PostalCode", "13001").apply();
        Device.grantPermissions();
        // No fix: the saved position and address.
        runToVerifyActivity(Robolectric.buildActivity(OpenActivity.class).setup().get(), false);
        assertEquals("Marseille|France-FR", verify.registry.getValue("City") + "|" + verify.registry.getValue("Country"));
        assertEquals(43.2965, Double.parseDouble(verify.registry.getValue("Latitude")), 1e-4);
        // retryCount is back at 0 once start-up has gone on after its tries.
        assertEquals(0, verify.retryCount);

        // A new fix that the geocoder can't name: the new position with the saved address.
        Device.fix(-33.8688, 151.2093);
        runToVerifyActivity(Robolectric.buildActivity(OpenActivity.class).setup().get(), false);
        assertEquals("-33.8688|Marseille|France-FR|13001", verify.registry.getValue("Latitude") + "|"
                + verify.registry.getValue("City") + "|" + verify.registry.getValue("Country") + "|"
                + verify.registry.getValue("PostalCode"));
        assertEquals("Marseille", preferences().getString("City", ""));
        // The saved city stays in preferences, but the new latitude replaces the old one.
        assertEquals(-33.8688f, preferences().getFloat("Latitude", 0f), 1e-4f);
    }

    @Test
    public void missingPermissionsAreAskedForOrExplained() {
        // Permissions are not granted here, so after two seconds start-up asks for two of them
        // with request code 12.
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        Device.idle(2000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // Denied with "never ask again" (no rationale): explained once, not asked again at once
        activity.onRequestPermissionsResult(12, request.requestedPermissions, new int[] {-1, -1});
        // The same request object is still the last one, which proves that no new request was
        // made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With a rationale due for CAMERA, the next start shows the "Permissions" dialog first;
        // its positive button then leads to a request with code 12.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<OpenActivity> second = Robolectric.buildActivity(OpenActivity.class).setup();
        Device.idle(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertEquals(12, shadowOf(second.get()).getLastRequestedPermission().requestCode);

        // The rationale flag is still set, so the third start shows the dialog again, and its
        // negative button finishes the activity.
        ActivityController<OpenActivity> third = Robolectric.buildActivity(OpenActivity.class).setup();
        Device.idle(2000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle(0);
        assertTrue(third.get().isFinishing());
    }

    @Test
    public void offlineOrLocationOffShowsAnAlertWhoseButtonCloses() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive and no networks left, getActiveNetwork is null, which
        // is checked before the activity exists so that a failure points at the setup.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).clearAllNetworks();
        assertNull(cm.getActiveNetwork());
        OpenActivity offline = Robolectric.buildActivity(OpenActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        // The message sits in the dialog's own dialogtext view, not in the standard message field.
        assertTrue(((TextView) shadowOf(alert).getView().findViewById(R.id.dialogtext)).getText().toString()
                .contains("Internet not available"));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click before isFinishing is checked.
        Device.idle(0);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void locationServicesOffShowsItsAlert() {
        // The network stays online from @Before, so only the disabled GPS provider triggers the
        // "Location Service" alert.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Service", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle(0);
        assertTrue(activity.isFinishing());
    }
}
