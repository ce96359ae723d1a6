// Stand-in for the Play services location request's child parcelable (list field 8): a tag and a value.
package common;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildItem implements Parcelable {
    public final String tag;
    public final int value;

    public ChildItem(String tag, int value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tag);
        parcel.writeInt(value);
    }

    public static final Parcelable.Creator<ChildItem> CREATOR = new Parcelable.Creator<ChildItem>() {
        @Override
        public ChildItem createFromParcel(Parcel parcel) {
            return new ChildItem(parcel.readString(), parcel.readInt());
        }

        @Override
        public ChildItem[] newArray(int size) {return new ChildItem[size];}
    };
}
