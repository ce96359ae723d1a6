package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import common.ChildItem;

import safeparcel.ParcelReader;

import java.util.ArrayList;

/**
 * Rebuilds a ServiceRequest from a parcel written as tagged fields. Field ids 1, 3, 4, 6, 7 and 8
 * are read and any other id is skipped.
 */
public final class RequestInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // k is the end position of this object, and reading stops there.
        int k = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        ArrayList arrayList = null;
        ServiceRequest serviceRequest = null;
        // Fields may arrive in any order. A field that is absent keeps its 0 or null default.
        while (parcel.dataPosition() < k) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    i = ParcelReader.readInt(readInt, parcel);
                    break;
                case 3:
                    str = ParcelReader.createString(readInt, parcel);
                    break;
                case 4:
                    str2 = ParcelReader.createString(readInt, parcel);
                    break;
                case 6:
                    str3 = ParcelReader.createString(readInt, parcel);
                    break;
                case 7:
                    serviceRequest = ParcelReader.createParcelable(parcel, readInt, ServiceRequest.CREATOR);
                    break;
                case 8:
                    arrayList = ParcelReader.createTypedList(parcel, readInt, ChildItem.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(readInt, parcel);
                    break;
            }
        }
        // Fails if reading did not stop exactly at k.
        ParcelReader.ensureAtEnd(k, parcel);
        return new ServiceRequest(i, str, str2, str3, arrayList, serviceRequest);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ServiceRequest[i];
    }
}
