/*
 * Worker-side step runner whose kind selects one of three jobs: running a BackgroundTask, checking
 * start-up permissions for OpenActivity, or running a command for a TaskFuture. For a
 * BackgroundTask it posts the show, result and dismiss steps to the main thread as ActionRunnable
 * kinds 2, 0 and 3.
 */
package app.verifier;

import android.os.Handler;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.R;

import java.util.concurrent.atomic.AtomicBoolean;

import concurrent.FutureBase;
import tasks.TaskFuture;

public final class TaskRunnable implements Runnable {
    
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Object[] parms = (Object[]) payload;
                BackgroundTask task = (BackgroundTask) target;
                Handler handler = task.mainHandler;
                AtomicBoolean canceled = task.cancelled;
                try {
                    // The cancel flag is read before each step. Once it is set, the remaining
                    // steps are skipped and kind 3 closes the dialog, so a cancel during
                    // doInBackground still drops the result.
                    if(canceled.get()) throw new InterruptedException();
                    handler.post(new ActionRunnable(2, task));
                    if(canceled.get()) throw new InterruptedException();
                    task.doInBackground(parms);
                    if(canceled.get()) throw new InterruptedException();
                    handler.post(new ActionRunnable(0, task));
                } catch (InterruptedException e) {
                    handler.post(new ActionRunnable(3, task));
                } catch (Exception e) {
                    // Any other exception takes the cancel path too, so the progress dialog closes.
                    handler.post(new ActionRunnable(3, task));
                }
                break;
            case 1:
                String[] permissions = OpenActivity.PERMISSIONS;
                OpenActivity openActivity = (OpenActivity) this.target;
                // Without the permissions nothing is posted, and the start-up chain stops here.
                if (openActivity.checkPermissions(permissions)) {
                    openActivity.statusView.setText(R.string.getting_location_information);
                    openActivity.requestLocation();
                    // Kind 1 reaches the default branch of ActionRunnable, which continues
                    // scanning two seconds later.
                    ActionRunnable nextStep = new ActionRunnable(1, openActivity);
                    ((Handler) payload).postDelayed(nextStep, 2000);
                }
                break;
            default:
                Runnable command = (Runnable) target;
                TaskFuture.Completion completion = (TaskFuture.Completion) payload;
                try {
                    command.run();
                    TaskFuture input = completion.outer;
                    // complete runs only when the compare-and-set from null succeeds, so a future
                    // that already holds a value is left as it is.
                    if (FutureBase.ATOMIC.casValue(input, null, FutureBase.NULL_RESULT)) FutureBase.complete(input);
                } catch (Exception e) {
                    completion.setFailure(e);
                }
        }
    }
}
