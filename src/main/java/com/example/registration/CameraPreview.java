/*
 * Drives the camera lifecycle from the surface holder's callbacks. surfaceCreated starts a plain
 * preview. surfaceChanged stops it, tunes the parameters (scene mode, preview size, focus, centre
 * area, orientation) and falls back to a minimal set if the camera refuses them. It then restarts
 * the preview with reusable callback buffers, while surfaceDestroyed detaches the callback and
 * stops. The isSurfaceCreated flag decides whether triggerAutoFocus runs and whether setCamera
 * restarts the preview straight away.
 */
package com.example.registration;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

// Surface view that shows the camera preview and feeds frames to a preview callback
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Camera.PreviewCallback previewCallback;
    /**
     * Set only after surfaceCreated starts the preview and cleared in surfaceDestroyed; while
     * false, triggerAutoFocus does nothing and setCamera only stores the camera.
     */
    private boolean isSurfaceCreated = false;

    /**
     * 2,073,600 pixels, the area that getBestPreviewSize tries to cover with the smallest size it
     * can.
     */
    private static final int TARGET_AREA = 1920 * 1080;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        mCamera = camera;
        this.previewCallback = previewCallback;

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera == null) {
                Log.e(TAG, "Camera is null in surfaceCreated");
                return;
            }
            // The same fixed 90 degrees is applied again by setCameraDisplayOrientation on every
            // surfaceChanged.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Reached only when setPreviewDisplay did not throw, so an IOException leaves the flag
            // false.
            isSurfaceCreated = true;
            Log.d(TAG, "Camera preview started successfully");
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        if (mCamera != null) {
            // The callback is detached before stopping so no frame reaches the processor after the
            // surface is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            return;
        }

        try {
            // Parameters such as preview size cannot change while a preview runs; the exception is
            // swallowed because the preview may already be stopped.
            mCamera.stopPreview();
        } catch (Exception e) {
            // Preview may not be running.
        }

        try {
            // This runs its own setParameters before the next line reads the parameters, so an
            // accepted barcode mode is carried into them and a refused one does not sink the rest.
            applyBarcodeSceneMode();

            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size preferredSize = getBestPreviewSize(w, h, parameters);
            if (preferredSize != null) {
                parameters.setPreviewSize(preferredSize.width, preferredSize.height);
            }

            applyFocusMode(parameters);
            applyCentreFocusArea(parameters);
            setCameraDisplayOrientation(parameters);

            if (!trySetParameters(parameters)) {
                // The full parameter set was rejected by this camera — retry with
                // only the preview size and orientation.
                Log.w(TAG, "Falling back to minimal camera parameters");
                // Parameters are read fresh so the focus mode and areas from the refused set are
                // dropped; the result of the second attempt is not checked and the preview
                // restarts either way.
                Camera.Parameters fallback = mCamera.getParameters();
                if (preferredSize != null) {
                    fallback.setPreviewSize(preferredSize.width, preferredSize.height);
                }
                setCameraDisplayOrientation(fallback);
                trySetParameters(fallback);
            }

            mCamera.setPreviewDisplay(mHolder);
            startPreviewWithBuffers();
            Log.d(TAG, "Camera preview restarted with new settings");
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Select the smallest preview size that still covers the target area, or the
     * largest supported size if none does.
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size best = null;
        Camera.Size largest = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Example: with 1280x720, 1920x1080 and 3840x2160 the result is 1920x1080, the
            // smallest at or above the target; with only 1280x720 and 640x480 it is 1280x720, the
            // largest.
            int area = size.width * size.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = size;
            }
            if (area >= TARGET_AREA && (best == null || area < best.width * best.height)) {
                best = size;
            }
        }

        // An empty list gives null, and surfaceChanged then keeps the camera's current preview
        // size.
        return best != null ? best : largest;
    }

    /** Applies parameters, returning false when the camera rejects them. */
    private boolean trySetParameters(Camera.Parameters parameters) {
        try {
            mCamera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Camera rejected parameters: " + e.getMessage());
            return false;
        }
    }

    /** Use the barcode scene mode when the camera supports it. */
    private void applyBarcodeSceneMode() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> sceneModes = parameters.getSupportedSceneModes();
            if (sceneModes == null || !sceneModes.contains(Camera.Parameters.SCENE_MODE_BARCODE)) {
                return;
            }
            // Skips a needless setParameters call when the mode is already active.
            if (Camera.Parameters.SCENE_MODE_BARCODE.equals(parameters.getSceneMode())) {
                return;
            }
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
            if (trySetParameters(parameters)) {
                Log.d(TAG, "Barcode scene mode enabled");
            }
        } catch (Exception e) {
            Log.d(TAG, "Barcode scene mode unavailable: " + e.getMessage());
        }
    }

    /** Pick the first supported focus mode from a preference list. */
    private void applyFocusMode(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return;
        }

        // Array order is the preference order; only the first supported mode is set.
        String[] preferred = new String[]{
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_MACRO,
                Camera.Parameters.FOCUS_MODE_AUTO
        };

        for (String mode : preferred) {
            if (focusModes.contains(mode)) {
                parameters.setFocusMode(mode);
                Log.d(TAG, "Focus mode set to " + mode);
                return;
            }
        }
    }

    /** Meter and focus on the centre of the frame. */
    private void applyCentreFocusArea(Camera.Parameters parameters) {
        try {
            List<Camera.Area> area = Collections.singletonList(
                    new Camera.Area(new Rect(-500, -500, 500, 500), 1000));

            // Each kind of area is set only when the camera reports it supports at least one.
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(area);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(area);
            }
        } catch (Exception e) {
            Log.d(TAG, "Could not set focus areas: " + e.getMessage());
        }
    }

    /** Explicitly trigger an auto-focus pass. */
    public void triggerAutoFocus() {
        if (mCamera == null || !isSurfaceCreated) {
            return;
        }
        try {
            // Cancels any focus pass already running before starting a new one-shot pass.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus((success, camera) -> {
                try {
                    // Return to the configured focus mode after the one-shot attempt.
                    camera.cancelAutoFocus();
                } catch (Exception ignored) {
                }
                Log.d(TAG, "Manual focus " + (success ? "succeeded" : "failed"));
            });
        } catch (Exception e) {
            Log.d(TAG, "Manual focus unavailable: " + e.getMessage());
        }
    }

    /** Start preview and feed frames through reusable callback buffers (less GC). */
    private void startPreviewWithBuffers() {
        if (mCamera == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();

        // BarcodeProcessor receives the negotiated size and format before any frame is delivered.
        if (previewCallback instanceof BarcodeProcessor && previewSize != null) {
            ((BarcodeProcessor) previewCallback).setPreviewSize(previewSize.width, previewSize.height);
            ((BarcodeProcessor) previewCallback).setPreviewFormat(parameters.getPreviewFormat());
        }

        if (previewCallback != null && previewSize != null) {
            int bitsPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
            // The long math keeps the product from overflowing an int, and one byte is added on
            // top. Example: 1920x1080 at 12 bits per pixel gives 3,110,400 + 1 = 3,110,401 bytes.
            int bufferSize = (int) ((long) previewSize.width * previewSize.height * bitsPerPixel / 8) + 1;
            mCamera.setPreviewCallbackWithBuffer(previewCallback);
            // Two buffers let the camera fill one while the callback holds the other; frames
            // arrive only while a buffer is queued.
            mCamera.addCallbackBuffer(new byte[bufferSize]);
            mCamera.addCallbackBuffer(new byte[bufferSize]);
        }

        mCamera.startPreview();
    }

    public boolean isSurfaceCreated() {
        return isSurfaceCreated;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        // When the surface does not exist yet, the surface callbacks start the preview later. This
        // path restarts with whatever parameters the new camera already has and does not run the
        // tuning in surfaceChanged.
        if (isSurfaceCreated && mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                startPreviewWithBuffers();
            } catch (IOException e) {
                Log.e(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }
    }

    private void setCameraDisplayOrientation(Camera.Parameters parameters) {
        try {
            // setDisplayOrientation acts on the live preview at once, while setRotation is only
            // stored in the parameters and takes effect when the caller's setParameters succeeds.
            mCamera.setDisplayOrientation(90);
            parameters.setRotation(90);
            Log.d(TAG, "Camera orientation set to 90 degrees");
        } catch (Exception e) {
            Log.e(TAG, "Error setting camera orientation: " + e.getMessage());
        }
    }
}
