/*
 * The scanning screen sets up its views, camera controller and requested barcode formats once in
 * onCreate, then on every resume builds a fresh beeper, inactivity timer and light-sensor listener
 * and opens the camera as soon as the preview surface exists, either at once or from
 * surfaceCreated. initCamera creates the CaptureActivityHandler that drives preview and decoding,
 * and onPause stops that handler before it releases the camera. The options menu offers register,
 * verify or re-register according to the registry's "ID" and "Status" values, and each of those
 * items resets the scan session and ends the screen with result 2.
 */
package com.galretro.verifier.zxing.client.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import app.verifier.ScanRecord;

import barcode.scanner.BeepManager;
import barcode.scanner.CaptureActivityHandler;
import barcode.scanner.DecodeFormats;
import barcode.scanner.FinishListener;
import barcode.scanner.InactivityTimer;
import barcode.scanner.AmbientLightListener;

import camera.CameraController;

import com.galretro.verifier.HelpActivity;
import com.galretro.verifier.R;
import com.galretro.verifier.Verify;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.EnumSet;

/**
 * The scanning screen. It returns RESULT_OK with the scan record as "VERIFYINFO", RESULT_CANCELED on
 * Back, or 2 when a menu item asks for the register or verify panel.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    public CameraController cameraController;
    public CaptureActivityHandler handler;
    public Verify verify;
    public EnumSet<BarcodeFormat> decodeFormats;
    public SurfaceView previewView;
    public TextView statusView;
    public boolean hasSurface;
    public BeepManager beepManager;
    public InactivityTimer inactivityTimer;
    public AmbientLightListener lightListener;
    public SensorManager sensorManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verify = (Verify) getApplication();
        setContentView(R.layout.capture);
        previewView = findViewById(R.id.preview_view);
        statusView = findViewById(R.id.status_view);
        cameraController = new CameraController();
        sensorManager = getSystemService(SensorManager.class);

        // Empty means the decode thread's default formats
        decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        String formats = getIntent().getStringExtra("SCAN_FORMATS");
        if (formats != null) {
            // Each comma-separated name must match a BarcodeFormat constant exactly, because
            // valueOf throws IllegalArgumentException otherwise: "QR_CODE,CODE_128" adds two
            // formats, and an unknown name ends onCreate with that exception.
            for (String format : DecodeFormats.COMMA_PATTERN.split(formats)) {
                decodeFormats.add(BarcodeFormat.valueOf(format));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // These objects are rebuilt on each resume and released in onPause, so the register and
        // unregister calls stay paired one to one.
        beepManager = new BeepManager(this);
        inactivityTimer = new InactivityTimer(this);
        registerReceiver(inactivityTimer.powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        lightListener = new AmbientLightListener(this);
        // The listener ignores readings until callback is set, and setTorch does nothing while no
        // camera is open, so early light readings are harmless.
        lightListener.callback = cameraController;
        sensorManager.registerListener(lightListener, sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);

        SurfaceHolder holder = previewView.getHolder();
        // hasSurface survives a pause when the surface was not destroyed, so the camera can open
        // at once; otherwise opening waits for surfaceCreated.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public final void onPause() {
        if (handler != null) {
            // The handler quits first, stopping preview and joining the decode thread, so no frame
            // request reaches the camera after closeDriver releases it below.
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.cancelTask();
        unregisterReceiver(inactivityTimer.powerReceiver);
        sensorManager.unregisterListener(lightListener);
        beepManager.close();
        cameraController.closeDriver();
        // The callback was added only when no surface existed, and removing it keeps a surface
        // created after the pause from opening the camera.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    public final void initCamera(SurfaceHolder holder) {
        try {
            cameraController.openDriver(holder);
            // onPause nulls the handler, so each resume that opens the camera gets a new handler
            // and decode thread.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats);
            }
        } catch (IOException | RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            FinishListener finishListener = new FinishListener(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Sorry, the camera could not be started.");
            builder.setPositiveButton("OK", finishListener);
            builder.setOnCancelListener(finishListener);
            builder.show();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the driver a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume waits for a new surface before opening the
        // camera.
        hasSurface = false;
    }

    @Override
    public final void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.capture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // An ID of "0" means unregistered and shows only register; ID "12" with Status "0" shows
        // verify and re-register; with Status "1" only re-register shows.
        boolean registered = !verify.registry.getValue("ID").equals("0");
        menu.findItem(R.id.menu_register).setVisible(!registered);
        menu.findItem(R.id.menu_verify).setVisible(registered && verify.registry.getValue("Status").equals("0"));
        menu.findItem(R.id.menu_reregister).setVisible(registered);
        return true;
    }

    // Result code 2 makes VerifyActivity recreate on the panel the app state asks for.
    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reregister:
                // There is no break, so re-register clears the ID to "0" and then goes on exactly
                // like register and verify.
                verify.registry.setValue("ID", "0");
            case R.id.menu_register:
            case R.id.menu_verify:
                // The flag and a fresh ScanRecord are set before result 2, so the caller sees the
                // new state when it handles the result.
                verify.verifyRequested = true;
                verify.scanSession = new ScanRecord();
                setResult(2);
                finish();
                return true;
            case R.id.menu_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
