package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

// Stand-in for the Play services completion listener entry: runs the listener on its executor.
public final class OnCompleteEntry {
    public final Executor executor;
    public final OnSuccessListener<Object> listener;

    public OnCompleteEntry(Executor executor, OnSuccessListener<Object> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void deliver(Object result) {
        executor.execute(() -> listener.onSuccess(result));
    }
}
