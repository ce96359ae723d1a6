/*
 * Finishes the capture activity five minutes after the last reset unless the countdown is
 * cancelled first. A battery broadcast reporting external power cancels the countdown, and one
 * reporting battery power restarts it. Every reset cancels the pending task before starting a new
 * one, so at most one countdown runs. The synchronized methods guard the task field.
 */
package barcode.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

public final class InactivityTimer {
    public static final int DEFAULT_VALUE = 0;
    public final CaptureActivity activity;
    public boolean charging;
    public InactivityTask inactivityTask;
    public final PowerStatusReceiver powerReceiver;

    public final class InactivityTask extends AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object[] objArr) {
            try {
                // 300000 ms is five minutes; cancel(true) interrupts this sleep, and the task then
                // returns without finishing the activity.
                Thread.sleep(300000L);
                InactivityTimer.this.activity.finish();
                return null;
            } catch (InterruptedException unused) {
                return null;
            }
        }
    }

    public final class PowerStatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                InactivityTimer inactivityTimer = InactivityTimer.this;
                // EXTRA_PLUGGED is 0 on battery, and the -1 default covers a missing extra, so
                // both restart the countdown; any positive plug type stops it.
                if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0) {
                    inactivityTimer.resetTimer();
                } else {
                    inactivityTimer.cancelTask();
                }
            }
        }
    }

    public InactivityTimer(CaptureActivity captureActivity) {
        this.activity = captureActivity;
        this.powerReceiver = new PowerStatusReceiver();
        this.charging = false;
        resetTimer();
    }

    public final synchronized void cancelTask() {
        AsyncTask asyncTask = this.inactivityTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
            this.inactivityTask = null;
        }
    }

    public final synchronized void resetTimer() {
        cancelTask();
        this.inactivityTask = new InactivityTask();
        // Runs on the thread pool executor, so the five-minute sleep does not hold up tasks on the
        // serial executor.
        this.inactivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
