/*
 * Tests the binder side of SignInCallbackHandler by writing parcels by hand and calling transact
 * as a remote caller would. One test checks that code 8 delivers its ResultState only once the
 * main looper runs, that codes 3, 4, 6, 7 and 9 are handled, and that code 5 is not; the other
 * checks that a wrong interface token and leftover arguments are refused.
 */
package app.ipc;

import static client.SignInCallbackHandler.DESCRIPTOR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.BadParcelableException;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import client.SignInCallbackHandler;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import common.ResultInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import signin.AuthResult;
import signin.ResponseInfo;
import signin.ResultState;

@RunWith(RobolectricTestRunner.class)
public class RemoteStubTest {
    private final SignInCallbackHandler stub = new SignInCallbackHandler(Looper.getMainLooper());

    // Writes each argument as present (1 + object) or null (0), then transacts.
    private boolean call(int code, String token, Parcelable... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(token);
        for (Parcelable arg : args) {
            data.writeInt(arg == null ? 0 : 1);
            if (arg != null) arg.writeToParcel(data, 0);
        }
        boolean handled = stub.transact(code, data, reply, 0);
        // readException rethrows any exception the stub wrote into the reply, and it is read only
        // when transact reports the code as handled.
        if (handled) reply.readException();
        return handled;
    }

    @Test
    public void code8ResultRunsOnHandlerAndOtherCodesAreAnswered() throws Exception {
        assertTrue(call(8, DESCRIPTOR, new ResultState(4, "resolve")));
        // The result is still null straight after transact because delivery is posted to the main
        // looper; idle runs that post.
        assertNull(stub.result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, stub.result.statusCode);

        Status status = new Status(0, "ok");
        assertTrue(call(3, DESCRIPTOR, new ResultInfo(1), new AuthResult(0)));
        assertTrue(call(4, DESCRIPTOR, status));
        assertTrue(call(6, DESCRIPTOR, status));
        // The cast passes null as one varargs element, so it is written as the 0 marker rather
        // than making the whole array null.
        assertTrue(call(7, DESCRIPTOR, status, (Parcelable) null));
        assertTrue(call(9, DESCRIPTOR, new ResponseInfo("acct")));
        // Code 5 with no arguments returns false, so the stub leaves that code unhandled.
        assertFalse(call(5, DESCRIPTOR));
    }

    @Test
    public void refusesWrongTokenAndUnreadData() {
        assertThrows(SecurityException.class, () -> call(4, "other.Interface", new Status(0, "ok")));
        // Code 7 reads two arguments; the third one left in the parcel makes the stub throw
        // BadParcelableException.
        assertThrows(BadParcelableException.class,
                () -> call(7, DESCRIPTOR, new Status(0, "ok"), new GoogleSignInAccount("1", "a@b.c"), new Status(1, "x")));
    }
}
