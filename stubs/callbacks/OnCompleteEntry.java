package callbacks;

import java.util.concurrent.Executor;

// Stand-in for the Play services completion listener entry: runs the listener on its executor.
public final class OnCompleteEntry {
    public final Executor executor;
    public final v1.c_2 listener;

    public OnCompleteEntry(Executor executor, v1.c_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void deliver(Object result) {
        executor.execute(() -> listener.a(result));
    }
}
