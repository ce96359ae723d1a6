package location.service;

import android.os.Parcelable;

// Stand-in for the Play services location update removal request parcelable.
public abstract class UpdateRequest implements Parcelable {
}
