package barcode.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.galretro.verifier.R;
import com.galretro.verifier.zxing.client.android.CaptureActivity;

import java.util.Set;

/**
 * Runs on the main thread. It starts the decode thread and the preview, hands the decode thread
 * one frame at a time and acts on its outcome.
 */
public final class CaptureActivityHandler extends Handler {
    public final CaptureActivity activity;
    public final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureActivity captureActivity, Set formats) {
        super(Looper.getMainLooper());
        this.activity = captureActivity;
        this.decodeThread = new DecodeThread(captureActivity, formats, null, null, null);
        decodeThread.start();
        captureActivity.cameraController.startPreview();
        requestFrame();
    }

    public final DecodeHandler decodeHandler() {
        try {
            decodeThread.handlerLatch.await();
        } catch (InterruptedException ignored) {
            // the handler is read as it is
        }
        return decodeThread.handler;
    }

    public final void requestFrame() {
        activity.cameraController.requestPreviewFrame(decodeHandler(), R.id.decode);
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            BeepManager beepManager = activity.beepManager;
            if (beepManager.playBeep && beepManager.player != null) {
                beepManager.player.start();
            }
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("VERIFYINFO", activity.verify.scanSession));
            activity.finish();
        } else if (message.what == R.id.decode_NOTMRS) {
            String notice = "Not a valid code";
            activity.statusView.setText(notice);
            Toast.makeText(activity, notice, Toast.LENGTH_SHORT).show();
            requestFrame();
        } else if (message.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    // Stops the preview and the decode thread, and drops outcomes not handled yet.
    public final void quitSynchronously() {
        activity.cameraController.stopPreview();
        Message.obtain(decodeHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException ignored) {
            // go on closing
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_NOTMRS);
        removeMessages(R.id.decode_failed);
    }
}
