/*
 * Client side of a binder interface. Each method writes the interface token and its arguments into
 * a Parcel and sends a numbered transaction through the binder held by RemoteProxy.
 * getLastLocation waits for the reply, reads a nullable Location from it and recycles both parcels
 * on success and on error. The two update methods hand their parcel to sendRequest.
 */
package location.service;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import app.ipc.RemoteProxy;

import request.ParcelableRequest;

public final class LocationServiceProxy extends RemoteProxy implements ILocationService {
    @Override
    public final Location getLastLocation() {
        try {
            Parcel obtain = Parcel.obtain();
            obtain.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService");
            Parcel obtain2 = Parcel.obtain();
            try {
                this.binder.transact(7, obtain, obtain2, 0);
                // Rethrows an exception that the remote side wrote into the reply.
                obtain2.readException();
            } catch (RuntimeException e) {
                obtain2.recycle();
                throw e;
            } finally {
                obtain.recycle();
            }
            // A leading 0 means the service sent no location; any other value means a Location
            // follows.
            Location location = obtain2.readInt() == 0 ? null : Location.CREATOR.createFromParcel(obtain2);
            obtain2.recycle();
            return location;
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged, checked ones such as RemoteException
            // included, without wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    public final void requestLocationUpdates(ParcelableRequest parcelableRequest, ResultCallback locationResultCallback) {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        // The 1 marks a non-null parcelable, whose contents follow.
        obtain.writeInt(1);
        parcelableRequest.writeToParcel(obtain, 0);
        obtain.writeStrongBinder(locationResultCallback);
        sendRequest(82, obtain);
    }

    @Override
    public final void removeLocationUpdates(ParcelableRequest parcelableRequest, UpdateRequest updateRequest) {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        obtain.writeInt(1);
        parcelableRequest.writeToParcel(obtain, 0);
        // Each parcelable argument gets its own non-null marker in front of it.
        obtain.writeInt(1);
        updateRequest.writeToParcel(obtain, 0);
        sendRequest(90, obtain);
    }

    public LocationServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    // Rethrows checked binder exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
