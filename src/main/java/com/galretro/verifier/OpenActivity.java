/*
 * Runs the start-up checks before scanning. It tests internet connectivity, tests whether location
 * services are on, asks for location and camera permissions, fetches the last known location and
 * then waits for a country value before handing off to SaveAndOpenTask. All state that later
 * screens need goes through the Verify application object: onCreate replaces its registration and
 * scan records, and continueToScan counts retries on it. Permission handling is a loop.
 * checkPermissions either shows an explanation dialog or requests with code 12.
 * onRequestPermissionsResult then re-enters checkPermissions with only the refused names, or moves
 * on to requestLocation and a delayed ActionRunnable. Each failed check ends in a non-cancelable
 * dialog whose button listener decides what happens next.
 */
package com.galretro.verifier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.tasks.TaskExecutors;

import location.service.LocationCalls;

import apiclient.ApiClient;
import apiclient.ApiDefinition;

import apiinternal.ActivityLifecycleHost;
import apiinternal.BuiltApiCall;
import apiinternal.LifecycleHost;
import apiinternal.ApiCall;

import base.CompatActivity;
import base.WindowDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import location.service.LocationChecker;

import app.verifier.ActionRunnable;
import app.verifier.DeviceInfoLoader;
import app.verifier.ExitDialogBackListener;
import app.verifier.ExitDialogCloseListener;
import app.verifier.ExitDialogDismissListener;
import app.verifier.LocationResultHandler;
import app.verifier.PermissionRequestListener;
import app.verifier.SaveAndOpenTask;
import app.verifier.Registration;
import app.verifier.ScanRecord;

import callbacks.OnCompleteEntry;
import callbacks.TaskImpl;
import callbacks.TaskOnStopCallback;

import permissions.PermissionCompat;

public class OpenActivity extends CompatActivity {
    /**
     * Both names are requested together. The dialog text in checkPermissions matches on the
     * substrings LOCATION and CAMERA in these names.
     */
    public static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};
    public TextView statusView;
    public final OpenActivity self = this;
    /**
     * Built once in onCreate and reused by requestLocation for each last-location query.
     */
    public LocationChecker locationClient;
    public String pendingMessage = null;
    /**
     * Set once the user has refused a request. From then on checkPermissions shows its explanation
     * dialog even when the platform reports that no rationale is needed.
     */
    public boolean permissionsDenied = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each start of this activity replaces the shared registration and scan records on the
        // application object, so later screens read only values gathered from this point on.
        Verify verifyApp = (Verify) getApplicationContext();
        verifyApp.registry = new Registration();
        verifyApp.scanSession = new ScanRecord();

        WindowDelegate actionBar = getDelegate();
        actionBar.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.openingpage);
        statusView = findViewById(R.id.openstatus);

        ApiDefinition.Options.NoOptions noOptions = ApiDefinition.Options.NONE;
        ApiClient.Settings apiOptions = ApiClient.Settings.DEFAULT;
        ApiDefinition locationClientOptions = LocationChecker.API;
        locationClient = new LocationChecker(this, this, locationClientOptions, noOptions, apiOptions);

        statusView.setText(R.string.checking_internet_connectivity);
        // Counts as online only when an active network exists and reports a Wi-Fi, cellular,
        // Ethernet or Bluetooth transport. A missing network or missing capabilities counts as
        // offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        Boolean isOnline;
        if (activeNetwork == null) {
            isOnline = false;
        }else {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            isOnline = networkCapabilities != null && (
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        }

        // Offline: a non-cancelable dialog whose only button hands control to
        // ExitDialogCloseListener, and nothing else is started.
        if(!isOnline){
            LayoutInflater factory = LayoutInflater.from(self);
            final View ok_widget_view = factory.inflate(R.layout.dialog, null);
            TextView transvw = ok_widget_view.findViewById(R.id.dialogtext);
            Spanned title = Html.fromHtml("<br/>Internet not available, Check your connectivity and try again.", Html.FROM_HTML_MODE_LEGACY);
            transvw.setText(title);
            transvw.setTextSize(16);

            AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
            alertbox.setTitle("Alert");
            alertbox.setCancelable(false);
            alertbox.setView(ok_widget_view);
            alertbox.setIcon(R.drawable.smalllogo);
            alertbox.setNegativeButton("OK", new ExitDialogCloseListener(self));
            AlertDialog alert = alertbox.create();
            alert.show();
        }else{
            // isLocationEnabled shows its own dialog when both providers are off, so in that case
            // nothing is scheduled. Otherwise DeviceInfoLoader runs after one second and is given
            // the handler it was posted on.
            if (isLocationEnabled()) {
                Handler deviceHandler = new Handler();
                deviceHandler.postDelayed(new DeviceInfoLoader(self, verifyApp, deviceHandler), 1000);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> buffer = new ArrayList<>();
        // Code 12 is the one checkPermissions passes to requestPermissions, and other codes go to
        // the superclass untouched. grantResults is read at the same index as permissions.
        if (requestCode == 12) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    buffer.add(permissions[i]);
                }
            }

            if (!buffer.isEmpty()) {
                // A denial with "never ask again" gives no rationale, so the dialog is shown anyway
                permissionsDenied = true;
                // Only the refused names are passed back, so the dialog lists just those.
                checkPermissions(buffer.toArray(new String[buffer.size()]));
            } else {
                // Everything was granted. An empty result array also leaves the list empty and
                // lands here. The code asks for the last location and, two seconds later, runs
                // ActionRunnable with argument 1.
                statusView.setText(R.string.getting_location_information);
                requestLocation();
                new Handler().postDelayed(new ActionRunnable(1, self), 2000);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when every given permission is already granted. Otherwise it either shows
     * an explanation dialog or asks the platform directly, and returns false in both cases. The
     * outcome then arrives through onRequestPermissionsResult or through the dialog's listeners.
     */
    public final boolean checkPermissions(String[] permissions) {
        List<String> buffer = new ArrayList<>();
        String[] perList;
        boolean shouldProvideRationale = false;
        for (String subject : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), subject) != PackageManager.PERMISSION_GRANTED) {
                buffer.add(subject);
                boolean showRationale;
                // Below SDK 33 the notification permission never counts toward a rationale.
                // Otherwise the compat helper is chosen by SDK level: one for 32 and up, one for
                // exactly 31 and one below that. A single missing permission that needs a
                // rationale is enough to show the dialog for all of them.
                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", subject)) {
                    showRationale = false;
                }else if (Build.VERSION.SDK_INT >= 32) {
                    showRationale = PermissionCompat.Api32.shouldShowRationale(self, subject);
                }else if (Build.VERSION.SDK_INT == 31) {
                    showRationale = PermissionCompat.Api31.shouldShowRationale(self, subject);
                }else {
                    showRationale = PermissionCompat.Api23.shouldShowRationale(self, subject);
                }

                if (showRationale) {
                    shouldProvideRationale = true;
                }
            }
        }

        if (!buffer.isEmpty()) {
            perList = buffer.toArray(new String[0]);

            if (perList.length > 0) {
                if (shouldProvideRationale || permissionsDenied) {
                    // serial numbers only the recognised permissions. For example, with both
                    // missing the text reads 1) LOCATION and then 2) CAMERA, while a name matching
                    // neither substring adds no line.
                    int serial = 0;
                    StringBuilder perMessage = new StringBuilder("<br/>Following permissons are needed:<br />");
                    for (String subject : perList) {
                        if (subject.contains("LOCATION")) {
                            serial += 1;
                            perMessage.append(serial).append(") LOCATION to verify code <br />");
                        }
                        if (subject.contains("CAMERA")) {
                            serial += 1;
                            perMessage.append(serial).append(") CAMERA to SCAN code <br />");
                        }
                    }

                    perMessage.append("<br/>Otherwise, need to Exit the app");
                    LayoutInflater factory = LayoutInflater.from(self);
                    final View ok_widget_view = factory.inflate(R.layout.dialog, null);
                    TextView transvw = ok_widget_view.findViewById(R.id.dialogtext);
                    Spanned title = Html.fromHtml(perMessage.toString(), Html.FROM_HTML_MODE_LEGACY);
                    transvw.setText(title);
                    transvw.setTextSize(16);
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
                    alertbox.setTitle("Permissions");
                    alertbox.setCancelable(false);
                    alertbox.setView(ok_widget_view);
                    alertbox.setIcon(R.drawable.smalllogo);
                    // Grant hands the same missing list to PermissionRequestListener, and Exit
                    // goes to ExitDialogBackListener. The dialog cannot be cancelled, so one of
                    // the two buttons must be chosen.
                    alertbox.setNegativeButton("Exit", new ExitDialogBackListener(self));
                    alertbox.setPositiveButton("Grant", new PermissionRequestListener(self, perList));
                    AlertDialog alert = alertbox.create();
                    alert.show();
                } else {
                    // When no rationale is needed and nothing was refused before, the request goes
                    // out directly with code 12 and is answered in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(self, perList, 12);
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Returns true if either the GPS or the network provider is on, and a provider whose check
     * throws counts as off. When both are off it shows a non-cancelable dialog and returns false,
     * so any caller that gets false has already put that dialog up.
     */
    public final boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.toString();
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.toString();
        }

        if (gps_enabled || network_enabled) {
            return true;
        }

        LayoutInflater factory = LayoutInflater.from(self);
        final View ok_widget_view = factory.inflate(R.layout.dialog, null);
        TextView transvw = ok_widget_view.findViewById(R.id.dialogtext);
        Spanned title = Html.fromHtml("<br/>Location Services is not enabled. Please enable service and try again..", Html.FROM_HTML_MODE_LEGACY);
        transvw.setText(title);
        transvw.setTextSize(16);

        AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
        alertbox.setTitle("Location Service");
        alertbox.setCancelable(false);
        alertbox.setView(ok_widget_view);
        alertbox.setIcon(R.drawable.smalllogo);
        alertbox.setNegativeButton("Ok", new ExitDialogDismissListener(self));
        AlertDialog alert = alertbox.create();
        alert.show();

        return false;
    }

    /**
     * Does nothing unless fine location is granted and location is enabled. The isLocationEnabled
     * check can show its dialog from here as well.
     */
    public final void requestLocation() {
        Verify verifyApp = (Verify) getApplicationContext();
        boolean gpsPermissionGranted = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") ==  PackageManager.PERMISSION_GRANTED;
        if (gpsPermissionGranted && isLocationEnabled()) {
            // Ask for the last known location and deliver it to the handler on the main thread
            ApiClient apiClient = locationClient;
            ApiCall.Builder callBuilder = new ApiCall.Builder<>();
            callBuilder.autoResolveMissingFeatures = true;
            callBuilder.call = LocationCalls.GET_LAST_LOCATION;
            callBuilder.methodKey = 2414;
            // The call is built with automatic resolution of missing features. The returned task
            // is not awaited; its result goes to the handler attached below.
            TaskImpl task = apiClient.execute(0, new BuiltApiCall(callBuilder, callBuilder.features, callBuilder.autoResolveMissingFeatures, callBuilder.methodKey));
            LocationResultHandler resultHandler = new LocationResultHandler(this, verifyApp);
            // The handler runs on the main thread executor, so it can touch views and the
            // application object.
            OnCompleteEntry entry = new OnCompleteEntry(TaskExecutors.MAIN_THREAD, resultHandler);
            task.listenerQueue.add(entry);
            // Drop the listener when this activity stops
            LifecycleHost host = LifecycleCallback.getFragment(this);
            TaskOnStopCallback stopCallback;
            // The lookup and the creation happen under the host's lock, so two callers cannot each
            // create a callback for the same host.
            synchronized (host) {
                stopCallback = ((ActivityLifecycleHost) host).getCallbackOrNull(TaskOnStopCallback.class, "TaskOnStopCallback");
                if (stopCallback == null) {
                    stopCallback = new TaskOnStopCallback(host);
                }
            }
            synchronized (stopCallback.listeners) {
                // Held weakly, so the stop callback does not keep the entry alive by itself.
                stopCallback.listeners.add(new WeakReference(entry));
            }
            task.flushIfComplete();
        }
    }

    /**
     * Either proceeds to scanning or retries one second later through ActionRunnable with argument
     * 1. Suppose retryCount starts at 0 and Country stays empty: successive calls raise it to 1, 2
     * and 3, and the next call sees 3 > 2 and proceeds without a country. The counter lives on the
     * application object, not on this activity.
     */
    public final void continueToScan() {
        Verify verifyApp = (Verify) getApplicationContext();
        // Wait for the country to be known, but only for a limited number of retries
        if (!verifyApp.registry.getValue("Country").isEmpty() || verifyApp.retryCount > 2) {
            statusView.setText(R.string.finished_starting_scanning);
            Handler verifyHandler = new Handler();
            // SaveAndOpenTask is given argument 0 and the application object, and runs after one
            // second.
            verifyHandler.postDelayed(new SaveAndOpenTask(self, 0, verifyApp), 1000);
        }else{
            verifyApp.retryCount += 1;
            new Handler().postDelayed(new ActionRunnable(1, self), 1000);
        }
    }
}
