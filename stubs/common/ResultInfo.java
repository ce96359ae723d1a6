// Stand-in for the Play services connection info parcelable (code 3): a version number.
package common;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultInfo implements Parcelable {
    public final int version;

    public ResultInfo(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
    }

    public static final Parcelable.Creator<ResultInfo> CREATOR = new Parcelable.Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel parcel) {
            return new ResultInfo(parcel.readInt());
        }

        @Override
        public ResultInfo[] newArray(int size) {return new ResultInfo[size];}
    };
}
