/*
 * Records a successful location fix on the verifier's registry and then decides how to fill in the
 * address. When the new fix matches the coordinates saved in the "PREF_SHARED" preferences to four
 * decimal places, the saved address fields are copied into the application's registry and the
 * status text is set. Otherwise the application is marked as having a changed location and, if a
 * geocoder exists, a LocationResolver runs on a background thread with a handler tied to the main
 * looper. A null result changes nothing.
 */
package app.verifier;

import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.R;
import com.galretro.verifier.Verify;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocationResultHandler implements OnSuccessListener<Object> {
    public final OpenActivity activity;
    public final Verify verifier;

    public LocationResultHandler(OpenActivity activity, Verify verifier) {
        this.activity = activity;
        this.verifier = verifier;
    }

    @Override
    public final void onSuccess(Object result) {
        // The listener is typed for Object, so the result is cast here and anything other than a
        // Location throws ClassCastException.
        Location location = (Location) result;
        if (location != null) {
            verifier.registry.setLocation(location);
            Verify app = (Verify) activity.getApplicationContext();
            // Mode 0 is private mode; SaveAndOpenTask reads and writes this same "PREF_SHARED"
            // file.
            SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("PREF_SHARED", 0);
            // Reuse the stored address when the position matches the saved one to four decimal places
            if (Math.round(location.getLatitude() * 10000.0)
                    == Math.round(preferences.getFloat("Latitude", 0.0F) * 10000.0F)
                    && Math.round(location.getLongitude() * 10000.0)
                    == Math.round(preferences.getFloat("Longitude", 0.0F) * 10000.0F)) {
                // Example: a fix at latitude 12.345678 rounds to 123457, and a saved 12.34571 also
                // rounds to 123457, so the saved address is reused. Before anything is saved both
                // keys read 0, so only a fix near 0,0 matches.
                app.registry.setLocation(location);
                app.registry.setValue("Locality", preferences.getString("Locality", ""));
                app.registry.setValue("State", preferences.getString("State", ""));
                app.registry.setValue("City", preferences.getString("City", ""));
                app.registry.setValue("Country", preferences.getString("Country", ""));
                app.registry.setValue("PostalCode", preferences.getString("PostalCode", ""));
                activity.statusView.setText(R.string.finished_starting_scanning);
            } else {
                // Setting this flag makes SaveAndOpenTask store the new coordinates and address
                // later.
                app.locationChanged = true;
                // Without a geocoder no address lookup starts, and the address fields keep the
                // values they already had.
                if (Geocoder.isPresent()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // Bound to the main thread's looper, so the resolver has a way to post work
                    // back to the UI thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(new LocationResolver(activity, location, verifier, handler));
                    executor.shutdown(); // the thread ends once the lookup is done
                }
            }
        }
    }
}
