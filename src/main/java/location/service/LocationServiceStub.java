package location.service;

import app.ipc.RemoteStub;

/**
 * Gives the service a distinct abstract type, attached under the descriptor that
 * LocationServiceProxy writes as its interface token.
 */
public abstract class LocationServiceStub extends RemoteStub {
    public LocationServiceStub() {
        super("com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }
}
