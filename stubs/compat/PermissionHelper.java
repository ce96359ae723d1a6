package compat;

import android.app.Activity;

import permissions.PermissionCompat;

// Stand-in for AndroidX's permission request helper.
public final class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionCompat.requestPermissions(activity, permissions, requestCode);
    }
}
