/*
 * Checks two task kinds: a TaskRunnable of kind 2 completes a TaskFuture through its Completion
 * and keeps the first outcome, and a SaveAndOpenTask in mode 1 sets a holder's provider once,
 * clears its source and refuses a second provider.
 */
package app.verifier;

import static org.junit.Assert.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import provider.Provider;
import provider.ProviderHolder;
import tasks.TaskFuture;

public class LeftoverTasksTest {

    @Test
    public void defaultKindCompletesFutureOrRecordsFailure() throws Exception {
        Runnable noop = () -> {};
        TaskFuture<Object> ok = new TaskFuture<>();
        new TaskRunnable(noop, 2, new TaskFuture.Completion(ok)).run();
        // The timed get makes a missing completion fail after a second instead of hanging, and a
        // no-op task completes with null.
        assertNull(ok.get(1, TimeUnit.SECONDS));

        RuntimeException boom = new RuntimeException("boom");
        TaskFuture<Object> failed = new TaskFuture<>();
        new TaskRunnable((Runnable) () -> {throw boom;}, 2, new TaskFuture.Completion(failed)).run();
        // a later success does not replace the first outcome
        new TaskRunnable(noop, 2, new TaskFuture.Completion(failed)).run();
        ExecutionException e = assertThrows(ExecutionException.class, () -> failed.get(1, TimeUnit.SECONDS));
        // The cause is the very exception the task threw, not a wrapped copy.
        assertSame(boom, e.getCause());
    }

    @Test
    public void defaultModeProvidesOnce() {
        ProviderHolder holder = new ProviderHolder("source");
        Provider provider = new Provider() {};
        new SaveAndOpenTask(holder, 1, provider).run();
        assertSame(provider, holder.provider);
        assertNull(holder.source);
        // A second provide throws IllegalStateException and leaves the first provider in place.
        assertThrows(IllegalStateException.class, () -> new SaveAndOpenTask(holder, 1, new Provider() {}).run());
        assertSame(provider, holder.provider);
    }
}
