/*
 * Base for work run on a shared thread pool. It holds the main-thread handler and the cancel flag
 * that TaskRunnable checks between steps.
 */
package app.verifier;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params> {
    public static final ThreadPoolExecutor EXECUTOR;
    static {
        // The pool has 20 core threads and an unbounded queue, so extra tasks wait in the queue
        // instead of starting threads beyond 20.
        EXECUTOR = new ThreadPoolExecutor(
                20,
                128,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public BackgroundTask() {}

    public abstract void doInBackground(Params... parameters);
}
