/*
 * Reverse-geocodes one Location with the default locale and copies the first address found into
 * the registry. It then posts StartupTask to the handler. getFromLocation blocks until the lookup
 * ends.
 */
package app.verifier;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.Verify;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LocationResolver implements Runnable {
    public final OpenActivity activity;
    public final Location location;
    public final Verify verify;
    public final Handler handler;

    public LocationResolver(OpenActivity activity, Location location, Verify verify, Handler handler) {
        this.activity = activity;
        this.location = location;
        this.verify = verify;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        List<Address> addressList = Collections.emptyList();
        try {
            // Asks for at most one result. An IOException or an out-of-range coordinate leaves the
            // empty list, so no registry value is written.
            addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
        } catch (IllegalArgumentException e2) {
        }
        if (addressList != null && !addressList.isEmpty()) {
            Address address = addressList.get(0);
            verify.registry.setValue("Locality", address.getSubLocality());
            verify.registry.setValue("State", address.getAdminArea());
            verify.registry.setValue("City", address.getLocality());
            // Country is stored as the name and the code joined by a hyphen. A null part is
            // written as the text null.
            verify.registry.setValue("Country", address.getCountryName() + "-" + address.getCountryCode());
            verify.registry.setValue("PostalCode", address.getPostalCode());
        }
        StartupTask startupTask = new StartupTask();
        // StartupTask is posted whether or not an address was found.
        this.handler.post(startupTask);
    }
}
