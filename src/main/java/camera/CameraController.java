package camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back-facing camera: preview, one preview frame per request, the framing rect and the
 * torch.
 */
public final class CameraController {
    public Camera camera;
    public Camera.Size previewSize;
    public boolean previewing;

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; camera == null && id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            throw new IOException("No back-facing camera");
        }
        camera.setPreviewDisplay(holder);
        // The screen is portrait
        camera.setDisplayOrientation(90);
        previewSize = camera.getParameters().getPreviewSize();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    // The next preview frame goes to the handler as what, with width in arg1, height in arg2 and the
    // bytes in obj.
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, c) ->
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget());
        }
    }

    // A centred square in the decoder's frame, which is turned by 90 degrees: previewSize.height wide
    // and previewSize.width high.
    public synchronized Rect getFramingRectInPreview() {
        if (previewSize == null) {
            return null;
        }
        int side = Math.min(previewSize.width, previewSize.height) * 5 / 8;
        int left = (previewSize.height - side) / 2;
        int top = (previewSize.width - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
