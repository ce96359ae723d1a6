/*
 * Finishes the capture activity whether the dialog's button is pressed or the dialog is cancelled,
 * so either way of dismissing it ends the scan screen.
 */
package barcode.scanner;

import android.content.DialogInterface;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final CaptureActivity activity;

    public FinishListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
