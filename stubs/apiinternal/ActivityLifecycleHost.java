package apiinternal;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Play services lifecycle fragment of one activity: callbacks by name.
public final class ActivityLifecycleHost implements LifecycleHost {
    public final Map<String, Object> callbacks = new HashMap<>();

    @Override
    public void addCallback(String name, Object callback) {
        callbacks.put(name, callback);
    }

    public <T> T getCallbackOrNull(Class<T> type, String name) {
        return type.cast(callbacks.get(name));
    }
}
