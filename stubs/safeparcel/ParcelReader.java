// Stand-in for the Play services tagged-parcel reader. Format: an object is a header (id OBJECT_HEADER) then its
// size in bytes, then fields; a field is an int whose low 16 bits are its id, then its size in bytes, then the value.
package safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelReader {
    public static final int OBJECT_HEADER = 0x4F45;

    private ParcelReader() {}

    // Returns the position where the object ends.
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = parcel.readInt();
        if ((char) header != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        return parcel.dataPosition() + size;
    }

    public static int readInt(int header, Parcel parcel) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static String createString(int header, Parcel parcel) {
        parcel.readInt();
        return parcel.readString();
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return creator.createFromParcel(parcel);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        parcel.readInt();
        return parcel.createTypedArrayList(creator);
    }

    public static void skipUnknownField(int header, Parcel parcel) {
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(int end, Parcel parcel) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }
}
