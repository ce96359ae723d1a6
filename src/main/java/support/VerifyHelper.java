package support;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the progress dialog shown while a VerifyTask talks to the web service.
 */
public final class VerifyHelper {
    public final ProgressDialog dialog;

    public VerifyHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait…");
        dialog.setCancelable(false);
    }
}
