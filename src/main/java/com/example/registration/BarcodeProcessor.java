/*
 * Decodes barcodes from camera preview frames on one background thread and passes each result to a
 * listener. The camera thread enters through onPreviewFrame, which drops frames while another is
 * still being decoded, picks the next of four strategies in turn and hands the frame to the
 * worker. The worker may crop the centre of an NV21 frame into a shared buffer. It then builds a
 * Mobile Vision frame with the chosen rotation, runs the detector and, whatever the outcome,
 * returns the byte array to the camera. A nonzero width must be set through setPreviewSize before
 * any frame is decoded, and release ends the worker.
 */
package com.example.registration;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Processes camera preview frames with Google Mobile Vision and reports every
 * detected barcode to the listener.
 *
 * <p>Successive frames cycle through a short ladder of detection strategies
 * (centre crop or full frame, rotated or not). The content type is
 * reported by {@link Barcode#format}.</p>
 */
public class BarcodeProcessor implements Camera.PreviewCallback {
    private static final String TAG = "BarcodeProcessor";

    /**
     * Fraction of each side kept by the centre crop; at 640x480 it gives a 422x316 region.
     */
    private static final float CROP_FRACTION = 0.66f;

    /**
     * One strategy is used per accepted frame, in this order, so each recurs every fourth decoded
     * frame; dropped frames don't advance the index.
     */
    private static final Strategy[] STRATEGIES = new Strategy[]{
            new Strategy(true, Frame.ROTATION_90),
            new Strategy(false, Frame.ROTATION_90),
            new Strategy(true, Frame.ROTATION_0),
            new Strategy(false, Frame.ROTATION_0),
    };

    /** One pass over the current frame. */
    private static final class Strategy {
        final boolean crop;
        final int rotation;

        Strategy(boolean crop, int rotation) {
            this.crop = crop;
            this.rotation = rotation;
        }
    }

    private BarcodeDetector barcodeDetector;
    private BarcodeResultListener resultListener;
    private ExecutorService executor;

    /**
     * Set on the camera thread and cleared by the worker, so at most one frame is queued or
     * decoding at a time.
     */
    private volatile boolean isProcessing = false;

    /**
     * Read and advanced only in onPreviewFrame.
     */
    private int strategyIndex = 0;

    private volatile int previewWidth = 0;
    private volatile int previewHeight = 0;
    private volatile int previewFormat = ImageFormat.NV21;

    /**
     * Cached crop output and geometry, reused across frames while the crop size is unchanged;
     * setPreviewSize clears the buffer so the next crop recomputes it.
     */
    private byte[] cropBuffer;
    private int cropWidth;
    private int cropHeight;
    private int cropLeft;
    private int cropTop;

    public interface BarcodeResultListener {
        void onBarcodeDetected(Barcode barcode);

        void onBarcodeDetectionFailed();
    }

    public BarcodeProcessor(BarcodeDetector barcodeDetector, BarcodeResultListener resultListener) {
        this.barcodeDetector = barcodeDetector;
        this.resultListener = resultListener;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Shares the instance lock with cropNv21, so clearing the buffer can't interleave with a crop
     * in progress.
     */
    public synchronized void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        this.cropBuffer = null;
    }

    public void setPreviewFormat(int format) {
        this.previewFormat = format;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Rejected frames are still handed back to the camera through recycle.
        if (isProcessing || data == null || previewWidth == 0
                || barcodeDetector == null || !barcodeDetector.isOperational()) {
            recycle(camera, data);
            return;
        }

        isProcessing = true;

        // The size is captured here so the worker uses the dimensions current when this frame
        // arrived, even if setPreviewSize runs meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;

        final Strategy strategy = STRATEGIES[strategyIndex];
        strategyIndex = (strategyIndex + 1) % STRATEGIES.length;

        // release sets executor to null; the local copy is checked and then used, so the field is
        // read only once.
        Executor ex = executor;
        if (ex == null) {
            isProcessing = false;
            recycle(camera, data);
            return;
        }

        ex.execute(() -> {
            byte[] pixels = data;
            try {
                int detectWidth = width;
                int detectHeight = height;

                // Only NV21 is cropped, since cropNv21 assumes that plane layout; a null crop
                // falls back to the full frame.
                if (strategy.crop && previewFormat == ImageFormat.NV21) {
                    byte[] cropped = cropNv21(data, width, height);
                    if (cropped != null) {
                        pixels = cropped;
                        // These fields were just set by the cropNv21 call above for this frame's
                        // size.
                        detectWidth = cropWidth;
                        detectHeight = cropHeight;
                    }
                }

                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(pixels), detectWidth, detectHeight, previewFormat)
                        .setRotation(strategy.rotation)
                        .build();

                SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                if (barcodes != null && barcodes.size() > 0 && resultListener != null) {
                    for (int i = 0; i < barcodes.size(); i++) {
                        Barcode barcode = barcodes.valueAt(i);
                        if (barcode != null) {
                            Log.d(TAG, "Detected format=" + barcode.format
                                    + " crop=" + strategy.crop
                                    + " rotation=" + strategy.rotation
                                    + " value=" + barcode.rawValue);
                            resultListener.onBarcodeDetected(barcode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error processing barcode: " + e.getMessage());
                if (resultListener != null) {
                    resultListener.onBarcodeDetectionFailed();
                }
            } finally {
                // Runs on success or failure, so the buffer is returned and the next frame can be
                // accepted.
                recycle(camera, data);
                isProcessing = false;
            }
        });
    }

    /**
     * Crop a centred rectangle from an NV21 frame into a reusable buffer. Returns
     * null if the source buffer is smaller than the expected NV21 size or the crop is empty.
     */
    private synchronized byte[] cropNv21(byte[] src, int width, int height) {
        // NV21 holds a full luma plane followed by a half-height interleaved VU plane, 1.5 bytes
        // per pixel; 640x480 needs 460,800 bytes.
        int required = width * height * 3 / 2;
        if (src.length < required) {
            return null;
        }

        // Sizes and offsets are kept even so each crop edge falls on a 2x2 chroma block; at
        // 640x480 the offsets are (108, 82).
        int wantWidth = even((int) (width * CROP_FRACTION));
        int wantHeight = even((int) (height * CROP_FRACTION));
        if (cropBuffer == null || cropWidth != wantWidth || cropHeight != wantHeight) {
            cropWidth = wantWidth;
            cropHeight = wantHeight;
            cropLeft = even((width - cropWidth) / 2);
            cropTop = even((height - cropHeight) / 2);

            // The geometry is stored before this check, so later calls with the same size return
            // null again without allocating.
            if (cropWidth <= 0 || cropHeight <= 0) {
                return null;
            }
            cropBuffer = new byte[cropWidth * cropHeight * 3 / 2];
        }

        byte[] out = cropBuffer;

        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(src, (cropTop + row) * width + cropLeft,
                    out, row * cropWidth, cropWidth);
        }

        int uvOffsetSrc = width * height;
        int uvOffsetDst = cropWidth * cropHeight;
        // Each chroma row covers two luma rows and holds width bytes of VU pairs, so the source
        // row starts at cropTop/2 and the even cropLeft offset starts on a V byte.
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(src, uvOffsetSrc + (cropTop / 2 + row) * width + cropLeft,
                    out, uvOffsetDst + row * cropWidth, cropWidth);
        }

        return out;
    }

    /**
     * Clears the lowest bit, rounding nonnegative values down to even: 109 becomes 108.
     */
    private static int even(int v) {
        return v & ~1;
    }

    private void recycle(Camera camera, byte[] data) {
        if (camera != null && data != null) {
            try {
                camera.addCallbackBuffer(data);
            } catch (Exception ignored) {
                // Camera may already be released.
            }
        }
    }

    /**
     * Afterwards onPreviewFrame finds no executor and recycles frames without decoding them.
     */
    public void release() {
        ExecutorService ex = executor;
        executor = null;
        if (ex == null) return;
        // Free the detector on the worker, after any frame it is still decoding, then end the worker.
        ex.execute(() -> {
            if (barcodeDetector != null) {
                barcodeDetector.release();
                barcodeDetector = null;
            }
        });
        // shutdown still runs queued tasks, including the detector release above, before the
        // thread ends.
        ex.shutdown();
        resultListener = null;
        cropBuffer = null;
    }
}
