/*
 * Dialog button handler: cancels the dialog, then finishes the OpenActivity so the screen closes
 * along with it.
 */
package app.verifier;

import android.content.DialogInterface;

import com.galretro.verifier.OpenActivity;

public final class ExitDialogCloseListener implements DialogInterface.OnClickListener {
    public final OpenActivity activity;

    public ExitDialogCloseListener(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
