/*
 * Runs one of two unrelated jobs chosen by mode, casting target and payload to the types that mode
 * needs. Mode 0 finishes startup for an OpenActivity. After more than two retries it falls back to
 * the position and address saved in the "PREF_SHARED" preferences. It saves the registry's
 * position and address when the location changed, resets the retry count, and replaces the
 * activity with VerifyActivity. Any other mode installs a Provider into a ProviderHolder exactly
 * once.
 */
package app.verifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.Verify;
import com.galretro.verifier.VerifyActivity;

import provider.Provider;
import provider.ProviderHolder;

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
        // Casts follow mode, so a target or payload of the wrong type throws ClassCastException.
        switch (mode) {
            case 0: {
                OpenActivity activity = (OpenActivity) target;
                Verify verifier = (Verify) payload;
                SharedPreferences preferences = activity.getApplicationContext()
                        .getSharedPreferences("PREF_SHARED", 0);
                // From retryCount 3 on, the saved values are used in place of whatever the
                // registry holds.
                if (verifier.retryCount > 2) {
                    // getValue renders an unset latitude as "0.0". Only then are the saved
                    // coordinates loaded, while the address fields below are always taken from
                    // preferences in this branch.
                    if (verifier.registry.getValue("Latitude").equals("0.0")) {
                        Location location = new Location("Default");
                        location.setLatitude(preferences.getFloat("Latitude", 0.0F));
                        location.setLongitude(preferences.getFloat("Longitude", 0.0F));
                        verifier.registry.setLocation(location);
                    }
                    verifier.registry.setValue("Locality", preferences.getString("Locality", ""));
                    verifier.registry.setValue("State", preferences.getString("State", ""));
                    verifier.registry.setValue("City", preferences.getString("City", ""));
                    verifier.registry.setValue("Country", preferences.getString("Country", ""));
                    verifier.registry.setValue("PostalCode", preferences.getString("PostalCode", ""));
                }
                // Remember the newly resolved position and address
                if (verifier.locationChanged) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Values pass from Double text to float, so stored coordinates carry float
                    // precision rather than double.
                    editor.putFloat("Latitude", Float.parseFloat(verifier.registry.getValue("Latitude")));
                    editor.putFloat("Longitude", Float.parseFloat(verifier.registry.getValue("Longitude")));
                    editor.putString("Locality", verifier.registry.getValue("Locality"));
                    editor.putString("State", verifier.registry.getValue("State"));
                    editor.putString("City", verifier.registry.getValue("City"));
                    editor.putString("Country", verifier.registry.getValue("Country"));
                    editor.putString("PostalCode", verifier.registry.getValue("PostalCode"));
                    // apply writes asynchronously, so the activity switch below does not wait on
                    // storage.
                    editor.apply();
                }
                // Resetting here means the next startup counts retries from zero.
                verifier.retryCount = 0;
                activity.startActivity(new Intent(activity, VerifyActivity.class));
                // Finishing removes OpenActivity, so back navigation from VerifyActivity does not
                // return to it.
                activity.finish();
                return;
            }
            default: {
                ProviderHolder holder = (ProviderHolder) target;
                Provider provider = (Provider) payload;
                // A second install throws; the test compares against the UNSET marker by
                // reference.
                if (holder.provider != ProviderHolder.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                // Clearing source and setting provider under the holder's lock means readers that
                // synchronize on the holder see both changes or neither.
                synchronized (holder) {
                    holder.source = null;
                    holder.provider = provider;
                }
                return;
            }
        }
    }
}
