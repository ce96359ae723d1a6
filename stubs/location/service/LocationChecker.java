package location.service;

import android.app.Activity;
import android.content.Context;

import apiclient.ApiClient;
import apiclient.ApiDefinition;

import apiinternal.BuiltApiCall;

import callbacks.TaskImpl;

// Stand-in for the Play services fused location client: runs each call through
// LocationServiceProxy over the binder of an in-process DeviceLocationService.
public final class LocationChecker extends ApiClient {
    public static final ApiDefinition API = new ApiDefinition("LocationServices.API");
    public final ILocationService service;

    public LocationChecker(Context context, Activity activity, ApiDefinition api, ApiDefinition.Options options, ApiClient.Settings settings) {
        super(api);
        this.service = new LocationServiceProxy(new DeviceLocationService(context.getApplicationContext()));
    }

    @Override
    public TaskImpl execute(int mode, BuiltApiCall call) {
        TaskImpl task = new TaskImpl();
        task.setResult(call.call.apply(service));
        return task;
    }
}
