package access;

import android.content.Context;
import android.location.Location;
import android.os.Process;

import java.util.function.Function;

import location.service.ILocationService;

// Stand-in for the AndroidX permission check and the Play services "last location" call.
public final class AccessChecks {
    public static final Function<ILocationService, Location> GET_LAST_LOCATION = ILocationService::getLastLocation;

    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
