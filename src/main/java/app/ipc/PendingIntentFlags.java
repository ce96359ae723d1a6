package app.ipc;

import android.os.Build;

public final class PendingIntentFlags {

    /**
     * 33554432 is PendingIntent.FLAG_MUTABLE. From API 31 a mutability flag must be stated
     * explicitly; older versions get no extra flag.
     */
    public static final int PENDING_INTENT_FLAGS = (Build.VERSION.SDK_INT >= 31) ? 33554432 : 0;
}
