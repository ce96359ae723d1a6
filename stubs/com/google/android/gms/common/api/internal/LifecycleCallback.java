package com.google.android.gms.common.api.internal;

import android.app.Activity;

import apiinternal.ActivityLifecycleHost;
import apiinternal.LifecycleHost;

import java.util.Map;
import java.util.WeakHashMap;

// Stand-in for Play services' LifecycleCallback: one host per activity, callbacks register by name.
public class LifecycleCallback {
    private static final Map<Activity, ActivityLifecycleHost> HOSTS = new WeakHashMap<>();

    public LifecycleCallback(LifecycleHost host, String name) {
        host.addCallback(name, this);
    }

    public static synchronized LifecycleHost getFragment(Activity activity) {
        return HOSTS.computeIfAbsent(activity, a -> new ActivityLifecycleHost());
    }
}
