package base;

import android.app.Activity;

// Stand-in for AndroidX AppCompatActivity: a plain Activity with a window delegate.
public class CompatActivity extends Activity {
    public WindowDelegate getDelegate() {
        return new WindowDelegate(this);
    }
}
