package app.verifier;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.Verify;

/**
 * Startup device step. Puts the device's Android ID and its Wi-Fi MAC and IP address into the
 * registry, then posts the permission and location step on the given handler.
 */
public final class DeviceInfoStep implements Runnable {
    public final OpenActivity activity;
    public final Verify verify;
    public final Handler handler;

    public DeviceInfoStep(OpenActivity activity, Verify verify, Handler handler) {
        this.activity = activity;
        this.verify = verify;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Registration registry = verify.registry;
        registry.setValue("DeviceID", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            registry.setValue("WifiMac", wifiInfo.getMacAddress());
            // The address is an int in network byte order: its lowest byte is the first number.
            int ip = wifiInfo.getIpAddress();
            registry.setValue("IPAddress", (ip & 255) + "." + ((ip >> 8) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 24) & 255));
        }
        handler.post(new TaskRunnable(activity, 1, handler));
    }
}
