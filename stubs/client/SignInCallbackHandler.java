// Stand-in for the Play services sign-in client's callback binder: keeps the result handed to it on its handler.
package client;

import android.os.Handler;
import android.os.Looper;

import app.ipc.RemoteStub;

import signin.ResultState;
import signin.SignInCallbacks;

public class SignInCallbackHandler extends RemoteStub implements SignInCallbacks {
    public static final String DESCRIPTOR = "signin.internal.ISignInCallbacks";

    public final Handler handler;
    public ResultState result;

    public SignInCallbackHandler(Looper looper) {
        handler = new Handler(looper);
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public void onSignInResult(ResultState state) {
        result = state;
    }
}
