/*
 * Tests CaptureActivity's scanning loop under Robolectric. setUp gives each test a new registry
 * and scan session, media info for the beep and a back camera. start builds the screen for
 * DATA_MATRIX and runs the surface callbacks, frame draws a code into a camera-sized NV21 buffer,
 * and feed passes that buffer through the shadow camera's preview callback. feed then idles until
 * the decoder asks for another frame or the screen closes. The static helpers are also used by
 * StartExample.
 */
package com.galretro.verifier.zxing.client.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import app.verifier.Registration;
import app.verifier.ScanRecord;
import com.galretro.verifier.Verify;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    // 78364305202 in base 36: last digit even, decimal digits reversed start with 202503
    static final String SERIAL = "100030VM";
    Verify app;

    @Before
    public void setUp() {
        app = (Verify) RuntimeEnvironment.getApplication();
        app.registry = new Registration();
        app.scanSession = new ScanRecord();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
        addBackCamera();
    }

    /**
     * Camera info in ShadowCamera is static; the failure test clears it so that opening a camera
     * fails, then adds it back.
     */
    public static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    ActivityController<CaptureActivity> start() {
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("SCAN_FORMATS", "DATA_MATRIX");
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        surfaceCreated(controller.get());
        return controller;
    }

    public static void surfaceCreated(CaptureActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.previewView).getFakeSurfaceHolder();
        // Loops over a copy, so a callback that adds or removes callbacks does not disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    // A 640x480 NV21 frame as the landscape camera sees a portrait screen: the code reads only after
    // the decoder's 90-degree turn (not mirrored), and it is too big for a framing rect given in the
    // unturned frame's coordinates. A square symbol, four fifths of the framing rect's 300 pixels
    // wide, whatever the text's length. Null text: a blank frame.
    public static byte[] frame(String text) {
        // NV21 uses 1.5 bytes per pixel: 640×480 luma bytes plus half as many chroma bytes. Level
        // 200 gives a light background, and modules are drawn at 20.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        if (text != null) {
            BitMatrix code = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0,
                    Map.of(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE));
            // For a 16×16 symbol, the scale is 240/16 = 15, giving a 240-pixel code. It is centred
            // in the turned 480×640 picture at left 240 − 120 = 120 and top 320 − 120 = 200.
            int scale = 240 / code.getWidth(), left = 240 - code.getWidth() * scale / 2, top = 320 - code.getHeight() * scale / 2;
            for (int y = 0; y < code.getHeight() * scale; y++) {
                for (int x = 0; x < code.getWidth() * scale; x++) {
                    if (code.get(x / scale, y / scale)) {
                        // Maps a portrait point into the landscape buffer: the row is 479 − left −
                        // x and the column is top + y. For example, x = 0, y = 0 lands at 200 +
                        // 359 × 640. Only the luma plane is written.
                        frame[top + y + (479 - left - x) * 640] = 20;
                    }
                }
            }
        }
        return frame;
    }

    // Feeds one frame and waits until the screen asks for the next frame or closes.
    public static void feed(CaptureActivity activity, String text) throws InterruptedException {
        ShadowCamera camera = shadowOf(activity.cameraController.camera);
        camera.invokePreviewCallback(frame(text));
        ReflectionHelpers.setField(camera, "previewCallback", null); // one-shot, as on a device
        // At most 500 rounds of 10 ms, about five seconds. The loop stops when the screen finishes
        // or when the decoder sets a new preview callback to ask for the next frame.
        for (int i = 0; i < 500 && !activity.isFinishing()
                && ReflectionHelpers.getField(camera, "previewCallback") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanReturnsSerialAndPackDate() throws Exception {
        ActivityController<CaptureActivity> controller = start();
        CaptureActivity activity = controller.get();
        feed(activity, SERIAL);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ScanRecord record = shadowOf(activity).getResultIntent().getParcelableExtra("VERIFYINFO");
        assertEquals(SERIAL, record.getValue("SerialNo"));
        assertEquals("202503", record.getValue("PackDt"));
        // The beep plays once a code is accepted.
        assertTrue(activity.beepManager.player.isPlaying());

        Thread decodeThread = activity.handler.decodeThread;
        // Pausing must stop the decode thread and release the camera.
        controller.pause();
        assertFalse(decodeThread.isAlive());
        assertNull(activity.cameraController.camera);
    }

    @Test
    public void rejectedAndBlankFramesKeepScanning() throws Exception {
        CaptureActivity activity = start().get();
        // pack date 202412; odd last digit; a lower-case letter
        String[] rejected = {"100012NU", "100030VN", "100030vM"};
        // Each rejected code adds exactly one toast, and the screen keeps scanning.
        for (int i = 0; i < rejected.length; i++) {
            feed(activity, rejected[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
        }
        assertEquals("Not a valid code", ShadowToast.getTextOfLatestToast());
        assertEquals("Not a valid code", activity.statusView.getText().toString());

        // A blank frame adds no toast (the count stays at 3), and a valid code after it is still
        // accepted.
        feed(activity, null);
        assertEquals(3, ShadowToast.shownToastCount());
        feed(activity, SERIAL);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lightSwitchesTorch() {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        Camera camera = start().get().cameraController.camera;

        // A light level of 30 turns the torch on and 500 turns it off.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {30}).build());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {500}).build());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void cameraFailureAndBackCloseTheScreen() {
        // With no camera listed, opening fails and an alert is shown; its positive button closes
        // the screen.
        ShadowCamera.clearCameraInfo();
        CaptureActivity failed = start().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());

        addBackCamera();
        CaptureActivity activity = start().get();
        // Back closes the screen with RESULT_CANCELED and no scan result.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
