/*
 * Declares the binder calls for reading the last location and for starting and stopping location
 * updates; LocationServiceProxy implements them over IPC.
 */
package location.service;

import android.location.Location;
import android.os.IInterface;

import request.ParcelableRequest;

public interface ILocationService extends IInterface {
    @Deprecated
    Location getLastLocation();

    @Deprecated
    void requestLocationUpdates(ParcelableRequest parcelableRequest, ResultCallback locationResultCallback);

    void removeLocationUpdates(ParcelableRequest parcelableRequest, UpdateRequest updateRequest);
}
