package request;

import android.os.Parcelable;

// Stand-in for the Play services location request parcelable sent with location updates.
public abstract class ParcelableRequest implements Parcelable {
}
