// Stand-in for a concurrency library's abstract future: a value set once by compare-and-set, then complete().
package concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureBase<V> implements Future<V> {
    // Stored for a successful null result, so null still means "not set".
    public static final Object NULL_RESULT = new Object();
    public static final Atomic ATOMIC = new Atomic();

    final AtomicReference<Object> value = new AtomicReference<>();
    private final CountDownLatch done = new CountDownLatch(1);

    public static final class Atomic {
        public boolean casValue(FutureBase<?> future, Object expect, Object update) {
            return future.value.compareAndSet(expect, update);
        }
    }

    // A failure as stored in value.
    public static final class Failure {
        public final Throwable cause;

        public Failure(Throwable cause) {
            this.cause = cause;
        }
    }

    public static void complete(FutureBase<?> future) {
        future.done.countDown();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) throw new TimeoutException();
        return result();
    }

    @SuppressWarnings("unchecked")
    private V result() throws ExecutionException {
        Object v = value.get();
        if (v instanceof Failure) throw new ExecutionException(((Failure) v).cause);
        return v == NULL_RESULT ? null : (V) v;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    // Cancelling is not supported.
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {return false;}

    /**
     * Always false, as cancel never succeeds, while the library's future reports true once
     * cancelled.
     */
    @Override
    public boolean isCancelled() {return false;}
}
