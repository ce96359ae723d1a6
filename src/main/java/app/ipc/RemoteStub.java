/*
 * Receives binder calls in one of two modes fixed by the constructor. Mode 0 serves a sign-in
 * callback interface: after the token check it switches on the transaction code and unpacks that
 * code's arguments, and code 8 hands the result state to the owning handler's thread. Mode 1
 * registers a descriptor and passes calls to onOtherTransact. A handled call writes an empty
 * exception header, which a proxy's readException consumes.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import client.SignInCallbackHandler;
import client.SignInResultTask;

import common.ResultInfo;

import signin.AuthResult;
import signin.ResponseInfo;
import signin.ResultState;
import signin.SignInCallbacks;

public class RemoteStub extends Binder implements IInterface {

    /**
     * 0 from the no-argument constructor, 1 from the descriptor constructor.
     */
    public final int mode;

    public RemoteStub() {
        this.mode = 0;
    }

    public RemoteStub(String descriptor) {
        this.mode = 1;
        // attachInterface lets queryLocalInterface return this object to callers in the same
        // process.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {return this;}

    /**
     * Mode 1 hook: subclasses handle their codes and return true. The default returns false, which
     * marks every call as unhandled.
     */
    public boolean onOtherTransact(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode){
            case 0:
                boolean result = true;
                // Codes above LAST_CALL_TRANSACTION are system transactions and go to Binder
                // first. Lower codes must carry the interface token.
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) return result;
                } else data.enforceInterface(getInterfaceDescriptor());
                // Mode 0 needs this object to implement SignInCallbacks. The cast runs before the
                // code is checked.
                SignInCallbacks owner = (SignInCallbacks)this;
                switch (code) {
                    case 3:
                        ResultInfo fromWhat = ParcelUtil.readParcelable(data, ResultInfo.CREATOR);
                        AuthResult targetResult = ParcelUtil.readParcelable(data, AuthResult.CREATOR);
                        ParcelUtil.checkEnd(data);
                        break;
                    case 4:
                        Status status = ParcelUtil.readParcelable(data, Status.CREATOR);
                        ParcelUtil.checkEnd(data);
                        break;
                    case 6:
                        Status status2 = ParcelUtil.readParcelable(data, Status.CREATOR);
                        ParcelUtil.checkEnd(data);
                        break;
                    case 7:
                        Status status3 = ParcelUtil.readParcelable(data, Status.CREATOR);
                        GoogleSignInAccount account = ParcelUtil.readParcelable(data, GoogleSignInAccount.CREATOR);
                        ParcelUtil.checkEnd(data);
                        break;
                    case 8:
                        ResultState state = ParcelUtil.readParcelable(data, ResultState.CREATOR);
                        ParcelUtil.checkEnd(data);
                        // Code 8 also needs the SignInCallbackHandler subclass. Posting the task
                        // moves result handling off the binder thread and onto that handler's
                        // thread.
                        SignInCallbackHandler callbacks = (SignInCallbackHandler) owner;
                        SignInResultTask resultTask = new SignInResultTask(callbacks, state);
                        callbacks.handler.post(resultTask);
                        break;
                    case 9:
                        ResponseInfo response = ParcelUtil.readParcelable(data, ResponseInfo.CREATOR);
                        ParcelUtil.checkEnd(data);
                        break;
                    default:
                        // Unknown codes return false and write no reply.
                        return false;
                }
                reply.writeNoException();
                return result;
            default:
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else data.enforceInterface(getInterfaceDescriptor());
                return onOtherTransact(code, data, reply);
        }
    }
}
