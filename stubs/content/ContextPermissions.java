package content;

import android.content.Context;

import access.AccessChecks;

// Stand-in for AndroidX ContextCompat's permission check.
public final class ContextPermissions {
    public static int checkSelfPermission(Context context, String permission) {
        return AccessChecks.checkPermission(context, permission);
    }
}
