package barcode.scanner;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import camera.CameraController;

/**
 * Switches the camera torch based on the first sensor value. It does nothing until callback is
 * set.
 */
public final class OrientationListener implements SensorEventListener {
    public CameraController callback;
    public final CaptureActivity activity;
    public Sensor sensor;

    public OrientationListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float f = sensorEvent.values[0];
        CameraController cameraController = this.callback;
        if (cameraController != null) {
            // The torch turns on at 45 or below and off at 450 or above. Values in between leave
            // it unchanged, so readings near one threshold do not toggle it.
            if (f <= 45.0f) {
                cameraController.setTorch(true);
            } else if (f >= 450.0f) {
                cameraController.setTorch(false);
            }
        }
    }
}
