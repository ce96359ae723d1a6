package apiclient;

import apiinternal.BuiltApiCall;

import callbacks.TaskImpl;

// Stand-in for the Play services API client: runs a built call and returns its task.
public abstract class ApiClient {
    public final ApiDefinition api;

    public ApiClient(ApiDefinition api) {
        this.api = api;
    }

    public abstract TaskImpl execute(int mode, BuiltApiCall call);

    public static final class Settings {
        public static final Settings DEFAULT = new Settings();
    }
}
