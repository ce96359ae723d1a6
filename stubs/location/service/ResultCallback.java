package location.service;

import android.os.Binder;

// Stand-in for the Play services location callback binder handed to the location service.
public abstract class ResultCallback extends Binder {
}
