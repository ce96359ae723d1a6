/*
 * Rebuilds a ServiceRequest from a parcel laid out as tagged fields. The object header gives the
 * end position, and each field's header int selects, by its low 16 bits, which value follows.
 * Unknown field numbers are skipped, so a parcel with extra fields still reads. Fields that are
 * absent keep their defaults, 0 or null.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import common.ChildItem;

import safeparcel.ParcelReader;

import java.util.ArrayList;

public final class RequestInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end position of this object; reading stops there.
        int end = ParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String packageName = null;
        String attributionTag = null;
        String listenerId = null;
        ArrayList children = null;
        ServiceRequest parent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits, the field number: a header of 0x00080003
            // selects case 3, the package name.
            switch ((char) header) {
                case 1:
                    version = ParcelReader.readInt(header, parcel);
                    break;
                case 3:
                    packageName = ParcelReader.createString(header, parcel);
                    break;
                case 4:
                    attributionTag = ParcelReader.createString(header, parcel);
                    break;
                case 6:
                    listenerId = ParcelReader.createString(header, parcel);
                    break;
                case 7:
                    parent = ParcelReader.createParcelable(parcel, header, ServiceRequest.CREATOR);
                    break;
                case 8:
                    children = ParcelReader.createTypedList(parcel, header, ChildItem.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(header, parcel);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the end.
        ParcelReader.ensureAtEnd(end, parcel);
        // Constructor order differs from field order: parent, field 7, is passed last.
        return new ServiceRequest(version, packageName, attributionTag, listenerId, children, parent);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array for Parcelable array reads; every entry starts as null.
        return new ServiceRequest[i];
    }
}
