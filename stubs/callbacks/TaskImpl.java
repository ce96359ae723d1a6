package callbacks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// Stand-in for the Play services task: holds one result and hands it to its listeners.
public final class TaskImpl {
    public final Queue<OnCompleteEntry> listenerQueue = new ConcurrentLinkedQueue<>();
    public volatile boolean complete;
    public volatile Object result;

    public void setResult(Object result) {
        this.result = result;
        this.complete = true;
        flushIfComplete();
    }

    public void flushIfComplete() {
        if (!complete) return;
        OnCompleteEntry entry;
        while ((entry = listenerQueue.poll()) != null) {
            entry.deliver(result);
        }
    }
}
