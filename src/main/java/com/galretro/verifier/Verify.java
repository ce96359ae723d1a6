/*
 * Application object shared by the activities through getApplicationContext. It holds the current
 * registration and scan records plus the flags and counters that screens read and update for one
 * another.
 */
package com.galretro.verifier;

import android.app.Application;

import app.verifier.Registration;
import app.verifier.ScanRecord;

import crypto.Encryptor;

public class Verify extends Application {
    public final String registryFileName = "registry.txt";
    public Registration registry;
    public ScanRecord scanSession;
    public boolean verifyRequested = false;
    public boolean locationChanged = false;
    public int retryCount = 0;
    public boolean ready = false;
    public int counter = 0;

    // Pipe-joined registration and scan details, encrypted; null if encryption fails
    public final String buildVerificationKey() {
        // Thirteen values in a fixed order, joined by twelve pipes. For example, ID 7, SerialNo S1
        // and all other values empty give 7|S1 followed by eleven pipes.
        String data = registry.getValue("ID") + "|" + scanSession.getValue("SerialNo") + "|" +
                registry.getValue("DeviceID") + "|" + registry.getValue("WifiMac") + "|" +
                registry.getValue("IPAddress") + "|" + registry.getValue("Locality") + "|" +
                registry.getValue("State") + "|" + registry.getValue("City") + "|" +
                registry.getValue("Country") + "|" + registry.getValue("PostalCode") + "|" +
                registry.getValue("Longitude") + "|" + registry.getValue("Latitude") + "|" +
                registry.getValue("Role");

        try {
            return Encryptor.encrypt(data);
        } catch (Exception e) {
            return null;
        }
    }
}
