/*
 * Handler tied to a caller-chosen Looper, with an optional Callback that sees messages first.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
    public LooperHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
