package location.service;

import android.location.Location;

import java.util.function.Function;

// Stand-in for the Play services "last location" call.
public final class LocationCalls {
    public static final Function<ILocationService, Location> GET_LAST_LOCATION = ILocationService::getLastLocation;
}
