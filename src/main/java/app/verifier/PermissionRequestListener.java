/*
 * Dialog button handler that closes the dialog and requests the stored permissions for the
 * OpenActivity with request code 12. The activity's permission-result callback receives that code.
 */
package app.verifier;

import android.content.DialogInterface;

import com.galretro.verifier.OpenActivity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final OpenActivity activity;
    public final String[] permissions;

    public PermissionRequestListener(OpenActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(activity, this.permissions, 12);
    }
}
