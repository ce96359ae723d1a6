package base;

import android.app.Activity;

// Stand-in for AndroidX AppCompatDelegate: window features go to the activity.
public final class WindowDelegate {
    public final Activity activity;

    public WindowDelegate(Activity activity) {
        this.activity = activity;
    }

    public boolean requestWindowFeature(int feature) {
        return activity.requestWindowFeature(feature);
    }
}
