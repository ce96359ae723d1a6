package location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;

// Stand-in for the Play services location service: answers getLastLocation (code 7) with the
// newest last-known location of Android's enabled location providers.
public final class DeviceLocationService extends LocationServiceStub {
    public final Context context;

    public DeviceLocationService(Context context) {
        this.context = context;
    }

    @Override
    public boolean onOtherTransact(int code, Parcel data, Parcel reply) {
        // Answers only code 7 and returns false for the rest, while the Play services location
        // service serves many calls.
        if (code != 7) return false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        reply.writeNoException();
        if (newest == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            newest.writeToParcel(reply, 0);
        }
        return true;
    }
}
