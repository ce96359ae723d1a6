package apiinternal;

// Stand-in for the Play services lifecycle fragment: keeps an activity's lifecycle callbacks.
public interface LifecycleHost {
    void addCallback(String name, Object callback);
}
