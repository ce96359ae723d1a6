/*
 * Reads the first value of each light-sensor event and drives the torch of the attached
 * CameraController: on in dim light, off in bright light, and unchanged in between.
 */
package barcode.scanner;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import camera.CameraController;

/**
 * Switches the camera torch by the ambient light level, in lux. It does nothing until callback is
 * set.
 */
public final class AmbientLightListener implements SensorEventListener {
    public CameraController callback;
    public final CaptureActivity activity;
    public Sensor sensor;

    public AmbientLightListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float lux = sensorEvent.values[0];
        CameraController cameraController = this.callback;
        if (cameraController != null) {
            // The gap between 45 and 450 lux is a dead band, so a reading of 200 changes nothing
            // and the torch stays as it was; readings that hover near one threshold do not toggle
            // it back and forth.
            if (lux <= 45.0f) {
                cameraController.setTorch(true);
            } else if (lux >= 450.0f) {
                cameraController.setTorch(false);
            }
        }
    }
}
