package app.ipc;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {

    /**
     * From API 31 a mutability flag must be stated explicitly; older versions get no extra flag.
     */
    public static final int PENDING_INTENT_FLAGS = (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_MUTABLE : 0;
}
