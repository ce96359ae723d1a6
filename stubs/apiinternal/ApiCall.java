package apiinternal;

import java.util.function.Function;

import location.service.ILocationService;

// Stand-in for the Play services call builder: the call to make on the service and its options.
public final class ApiCall {
    public static final class Builder<T> {
        public Function<ILocationService, T> call;
        public Object[] features;
        public boolean autoResolveMissingFeatures;
        public int methodKey;
    }
}
