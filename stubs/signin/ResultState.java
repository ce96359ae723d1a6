// Stand-in for the Play services sign-in result parcelable (code 8): a status code and its resolution text.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultState implements Parcelable {
    public final int statusCode;
    public final String message;

    public ResultState(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes bare values in order; Play services parcelables write a tagged safe-parcel object
        // instead.
        parcel.writeInt(statusCode);
        parcel.writeString(message);
    }

    public static final Parcelable.Creator<ResultState> CREATOR = new Parcelable.Creator<ResultState>() {
        @Override
        public ResultState createFromParcel(Parcel parcel) {
            return new ResultState(parcel.readInt(), parcel.readString());
        }

        @Override
        public ResultState[] newArray(int size) {return new ResultState[size];}
    };
}
