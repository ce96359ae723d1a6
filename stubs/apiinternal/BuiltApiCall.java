package apiinternal;

import java.util.function.Function;

import location.service.ILocationService;

// Stand-in for the Play services built call that an API client executes.
public final class BuiltApiCall {
    public final Function<ILocationService, Object> call;
    public final Object[] features;
    public final boolean autoResolveMissingFeatures;
    public final int methodKey;

    public BuiltApiCall(ApiCall.Builder builder, Object[] features, boolean autoResolve, int methodKey) {
        this.call = builder.call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolve;
        this.methodKey = methodKey;
    }
}
