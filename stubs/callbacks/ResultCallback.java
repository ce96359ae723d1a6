package callbacks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

// Stand-in for the Play services task executors: MAIN_THREAD posts to the main looper.
public final class ResultCallback {
    public static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;
}
