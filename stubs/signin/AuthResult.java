// Stand-in for the Play services sign-in auth result parcelable (code 3): the connection result code.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthResult implements Parcelable {
    public final int connectionResult;

    public AuthResult(int connectionResult) {
        this.connectionResult = connectionResult;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a bare int; Play services parcelables write a tagged safe-parcel object instead.
        parcel.writeInt(connectionResult);
    }

    public static final Parcelable.Creator<AuthResult> CREATOR = new Parcelable.Creator<AuthResult>() {
        @Override
        public AuthResult createFromParcel(Parcel parcel) {
            return new AuthResult(parcel.readInt());
        }

        @Override
        public AuthResult[] newArray(int size) {return new AuthResult[size];}
    };
}
