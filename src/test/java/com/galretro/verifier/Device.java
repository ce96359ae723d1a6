/*
 * Robolectric helpers that set up device state before app code reads it: a Wi-Fi network with
 * internet, a MAC, IP and Android ID, granted location and camera permissions, a last GPS fix, and
 * geocoder answers. Delays are run by idle, and work posted from other threads by waitFor.
 * AnyGeocoder stands in for Geocoder wherever a test names it as a shadow; its answer list and
 * call count are static, so they hold across calls until a test changes them.
 */
package com.galretro.verifier;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device's part in tests: network, Wi-Fi, permissions, a location fix and the geocoder. */
public final class Device {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void wifiOnline() throws Exception {
        // The capabilities are attached to the active network, so connectivity checks see Wi-Fi
        // with internet access.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // DeviceInfoStep stores this Android ID as "DeviceID".
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public static void address(String locality, String city, String state, String country, String code, String postal) {
        Address address = new Address(Locale.getDefault());
        address.setSubLocality(locality);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName(country);
        address.setCountryCode(code);
        address.setPostalCode(postal);
        // Addresses are appended, so several calls queue several addresses and every geocoder call
        // returns all of them.
        AnyGeocoder.answer.add(address);
    }

    public static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task due within that span, so a
        // post delayed by up to millis runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; the sleep gives other threads time to
        // post, and the loop returns quietly even if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Geocoder of every instance: answers with the test's addresses and counts the calls. */
    @Implements(Geocoder.class)
    public static class AnyGeocoder {
        public static final List<Address> answer = new ArrayList<>();
        public static int calls;

        @Implementation
        protected static boolean isPresent() {
            // Returning true makes code that checks for a geocoder go on to call it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The count rises before answering, so it also covers calls made while the list is
            // empty.
            calls++;
            // A copy is returned, so a caller changing the list leaves the queued answers as they
            // are.
            return new ArrayList<>(answer);
        }
    }
}
