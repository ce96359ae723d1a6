// Stand-in for a task library's future; Completion is the handle a running command completes.
package tasks;

import concurrent.FutureBase;

public class TaskFuture<V> extends FutureBase<V> {

    public static final class Completion {
        public final TaskFuture<?> outer;

        public Completion(TaskFuture<?> outer) {
            this.outer = outer;
        }

        // Like a result, a failure only takes effect if nothing was set before.
        public void setFailure(Throwable cause) {
            if (FutureBase.ATOMIC.casValue(outer, null, new FutureBase.Failure(cause))) FutureBase.complete(outer);
        }
    }
}
