package access;

import android.location.Location;

import java.util.function.Function;

import location.service.ILocationService;

// Stand-in for the Play services "last location" call.
public final class AccessChecks {
    public static final Function<ILocationService, Location> GET_LAST_LOCATION = ILocationService::getLastLocation;
}
