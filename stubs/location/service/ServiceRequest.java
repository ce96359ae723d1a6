// Stand-in for the Play services location request parcelable, written as ParcelReader's tagged fields.
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import common.ChildItem;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public class ServiceRequest implements Parcelable {
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new RequestInfoCreator();

    public final int version;
    public final String packageName;
    public final String attributionTag;
    public final String listenerId;
    public final ArrayList<ChildItem> children;
    public final ServiceRequest parent;

    public ServiceRequest(int version, String packageName, String attributionTag, String listenerId,
                          ArrayList<ChildItem> children, ServiceRequest parent) {
        this.version = version;
        this.packageName = packageName;
        this.attributionTag = attributionTag;
        this.listenerId = listenerId;
        this.children = children;
        this.parent = parent;
    }

    @Override
    public int describeContents() {return 0;}

    // Null values are left out; the reader keeps its defaults for absent fields.
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int object = begin(parcel, ParcelReader.OBJECT_HEADER);
        int field = begin(parcel, 1);
        parcel.writeInt(version);
        end(parcel, field);
        writeString(parcel, 3, packageName);
        writeString(parcel, 4, attributionTag);
        writeString(parcel, 6, listenerId);
        if (parent != null) {
            field = begin(parcel, 7);
            parent.writeToParcel(parcel, flags);
            end(parcel, field);
        }
        if (children != null) {
            field = begin(parcel, 8);
            parcel.writeTypedList(children);
            end(parcel, field);
        }
        end(parcel, object);
    }

    private static void writeString(Parcel parcel, int id, String value) {
        if (value == null) return;
        int field = begin(parcel, id);
        parcel.writeString(value);
        end(parcel, field);
    }

    // Writes the header and a size placeholder; returns where the value starts.
    private static int begin(Parcel parcel, int id) {
        // Writes the bare id as its own int, while Play services' SafeParcelWriter sets the upper
        // 16 bits of the id word.
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int position = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(position - start);
        parcel.setDataPosition(position);
    }
}
