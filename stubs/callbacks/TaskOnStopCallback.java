package callbacks;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import apiinternal.LifecycleHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the Play services callback that holds a task's listeners for an activity.
public final class TaskOnStopCallback extends LifecycleCallback {
    public final List<WeakReference> listeners = new ArrayList<>();

    public TaskOnStopCallback(LifecycleHost host) {
        super(host, "TaskOnStopCallback");
    }
}
