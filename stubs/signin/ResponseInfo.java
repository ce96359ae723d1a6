// Stand-in for the Play services sign-in response parcelable (code 9): the signed-in account id.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseInfo implements Parcelable {
    public final String accountId;

    public ResponseInfo(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a bare string; Play services parcelables write a tagged safe-parcel object
        // instead.
        parcel.writeString(accountId);
    }

    public static final Parcelable.Creator<ResponseInfo> CREATOR = new Parcelable.Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel parcel) {
            return new ResponseInfo(parcel.readString());
        }

        @Override
        public ResponseInfo[] newArray(int size) {return new ResponseInfo[size];}
    };
}
