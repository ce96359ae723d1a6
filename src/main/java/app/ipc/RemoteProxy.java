package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client-side handle that pairs a remote binder with the interface descriptor used to talk to it.
 */
public class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
