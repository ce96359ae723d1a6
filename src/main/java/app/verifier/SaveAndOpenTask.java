package app.verifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.Verify;
import com.galretro.verifier.VerifyActivity;

/**
 * Runs one of two jobs chosen by mode. Mode 0 expects an OpenActivity and a Verify, and any other
 * mode expects the types cast below. A mismatch throws ClassCastException.
 */
public final class SaveAndOpenTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public SaveAndOpenTask(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                OpenActivity activity = (OpenActivity) target;
                Verify verifier = (Verify) payload;
                verifier.retryCount = 0;
                SharedPreferences preferences = activity.getApplicationContext()
                        .getSharedPreferences("PREF_SHARED", 0);
                // Remember the newly resolved position and address
                if (verifier.locationChanged) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // The stored double is narrowed to float, which keeps about seven significant
                    // digits. For example, 12.3456789 is saved as roughly 12.345679, which is
                    // still exact enough for the four-decimal comparison in LocationResultHandler.
                    editor.putFloat("Latitude", Float.parseFloat(verifier.registration.getValue("Latitude")));
                    editor.putFloat("Longitude", Float.parseFloat(verifier.registration.getValue("Longitude")));
                    editor.putString("Locality", verifier.registration.getValue("Locality"));
                    editor.putString("State", verifier.registration.getValue("State"));
                    editor.putString("City", verifier.registration.getValue("City"));
                    editor.putString("Country", verifier.registration.getValue("Country"));
                    editor.putString("PostalCode", verifier.registration.getValue("PostalCode"));
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the reads below already see these values.
                    editor.apply();
                }
                if (verifier.retryCount > 2) {
                    if (verifier.registration.getValue("Latitude").equals("0")) {
                        Location location = new Location("Default");
                        location.setLatitude(preferences.getFloat("Latitude", 0.0F));
                        location.setLongitude(preferences.getFloat("Longitude", 0.0F));
                        verifier.registration.setLocation(location);
                    }
                    verifier.registration.setValue("Locality", preferences.getString("Locality", ""));
                    verifier.registration.setValue("State", preferences.getString("State", ""));
                    verifier.registration.setValue("City", preferences.getString("City", ""));
                    verifier.registration.setValue("Country", preferences.getString("Country", ""));
                    verifier.registration.setValue("PostalCode", preferences.getString("PostalCode", ""));
                }
                activity.startActivity(new Intent(activity.context, VerifyActivity.class));
                // Finishing after starting VerifyActivity removes this screen from the back stack.
                activity.finish();
                return;
            }
            default: {
                y1.r_2 source = (y1.r_2) target;
                e2.a_2 provider = (e2.a_2) payload;
                if (source.b != y1.r_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                synchronized (source) {
                    source.a = null;
                    source.b = provider;
                }
                return;
            }
        }
    }
}
