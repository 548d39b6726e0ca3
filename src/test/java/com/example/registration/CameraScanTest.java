package com.example.registration;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.registration.utils.SerialFormat;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraScanTest extends AppTestBase {

    static final String S10 = "89254021000000000010", S28 = "89254021000000000028", S44 = "89254021000000000044";

    private volatile Barcode seen;                        // what the detector finds in the next frame
    private final AtomicInteger detections = new AtomicInteger();

    @Test
    public void scannedSerialFillsTheFieldAndBecomesABatchChip() throws Exception {
        shadowOf((Application) app).grantPermissions(CAMERA);
        try (MockedConstruction<BarcodeDetector.Builder> playServices = detectorInPlayServices()) {
            serial scan = loginAsSeededUser();
            Camera camera = surfaceUp(scan);
            frame(camera, code(Barcode.CODE_128, S10));
            assertEquals(SerialFormat.pretty(S10), field(scan).getText().toString());

            scan.findViewById(R.id.batchToggle).performClick();  // the typed-in serial moves into the batch
            frame(camera, code(Barcode.CODE_128, S28));
            assertEquals(List.of(SerialFormat.pretty(S10), SerialFormat.pretty(S28)), chips(scan));
            assertEquals("Submit 2", ((TextView) scan.findViewById(R.id.submit)).getText().toString());
        }
    }

    @Test
    public void cameraPermissionDeniedThenOffInSettingsThenTurnedOn() throws Exception {
        SecurePreferences.getInstance(app).putString(Config.PREF_USER_ID, ID);
        Activity login = launch();
        ActivityController<serial> c = Robolectric.buildActivity(serial.class, shadowOf(login).getNextStartedActivity()).setup();
        serial scan = c.get();
        View panel = scan.findViewById(R.id.cameraPermissionPanel);
        TextView button = scan.findViewById(R.id.btnGrantCamera);

        PermissionsRequest first = deny(scan, null, true);  // the system may ask again
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Allow camera", button.getText().toString());

        button.performClick();
        deny(scan, first, false);                           // "Don't ask again"
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Open settings", button.getText().toString());
        button.performClick();
        Intent settings = shadowOf(scan).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        field(scan).setText(S44);                           // typing still works
        scan.findViewById(R.id.submit).performClick();
        assertTrue(lastToast(), lastToast().contains(SerialFormat.pretty(S44)));

        // Turned on in settings and back: the camera is set up, but without Play services
        // the detector is not operational.
        shadowOf((Application) app).grantPermissions(CAMERA);
        c.pause().resume();
        assertEquals(View.GONE, panel.getVisibility());
        waitForToast("Barcode detector initialization failed");
        assertEquals(0, ((ViewGroup) scan.findViewById(R.id.camera_preview)).getChildCount());
    }

    @Test
    public void scanRulesCleanupNonSerialsLuhnGateAndDebounce() throws Exception {
        shadowOf((Application) app).grantPermissions(CAMERA);
        try (MockedConstruction<BarcodeDetector.Builder> playServices = detectorInPlayServices()) {
            serial scan = loginAsSeededUser();
            Camera camera = surfaceUp(scan);
            TextView field = field(scan);

            // Separators and a label dropped, cut to 20 digits from the prefix.
            frame(camera, code(Barcode.QR_CODE, "ICCID: 8925-4021-0000-0000-0044F7"));
            assertEquals(SerialFormat.pretty(S44), field.getText().toString());

            // The same card still held up 2.5 s on is a repeat; from 3 s it reads again.
            field.setText("");
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            frame(camera, code(Barcode.QR_CODE, S44));
            assertEquals("", field.getText().toString());
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            frame(camera, code(Barcode.QR_CODE, S44));
            assertEquals(SerialFormat.pretty(S44), field.getText().toString());

            // Codes that aren't serials are ignored.
            field.setText("");
            for (String other : new String[]{"https://example.com/89254", "5901234123457", "8925402100000000001"}) {
                frame(camera, code(Barcode.CODE_128, other));
            }
            assertEquals("", field.getText().toString());

            // Luhn-failing reads: kept only from symbols with their own checksum.
            scan.findViewById(R.id.batchToggle).performClick();
            int[] formats = {Barcode.CODE_39, Barcode.ITF, Barcode.CODABAR,
                    Barcode.CODE_128, Barcode.CODE_93, Barcode.QR_CODE, Barcode.DATA_MATRIX};
            for (int i = 0; i < formats.length; i++) {
                frame(camera, code(formats[i], "8925402100000000000" + (i + 3)));
            }
            frame(camera, code(Barcode.CODE_39, S10));          // Luhn-valid passes the gate
            List<String> expected = new ArrayList<>();
            for (int d = 6; d <= 9; d++) expected.add(SerialFormat.pretty("8925402100000000000" + d));
            expected.add(SerialFormat.pretty(S10));
            assertEquals(expected, chips(scan));
        }
    }

    /** Stands in for the Play services detector at its boundary: whatever {@link #seen} holds. */
    private MockedConstruction<BarcodeDetector.Builder> detectorInPlayServices() {
        BarcodeDetector detector = mock(BarcodeDetector.class);
        when(detector.isOperational()).thenReturn(true);
        when(detector.detect(any())).thenAnswer(inv -> {
            SparseArray<Barcode> found = new SparseArray<>();
            found.put(0, seen);
            detections.incrementAndGet();
            return found;
        });
        return mockConstruction(BarcodeDetector.Builder.class, (builder, context) -> {
            when(builder.setBarcodeFormats(anyInt())).thenReturn(builder);
            when(builder.build()).thenReturn(detector);
        });
    }

    /**
     * The system's part: the preview's surface is created and sized. Robolectric's holder
     * has no Surface, so the preview's holder is given one as a device's would have.
     */
    private Camera surfaceUp(serial scan) {
        CameraPreview preview = (CameraPreview) ((ViewGroup) scan.findViewById(R.id.camera_preview)).getChildAt(0);
        SurfaceHolder holder = spy(preview.getHolder());
        doReturn(mock(Surface.class)).when(holder).getSurface();
        ReflectionHelpers.setField(preview, "mHolder", holder);
        preview.surfaceCreated(holder);
        preview.surfaceChanged(holder, PixelFormat.OPAQUE, 1080, 1920);
        return ReflectionHelpers.getField(scan, "camera");
    }

    /** The camera delivers a preview frame showing {@code code}; returns once the app handled it. */
    private void frame(Camera camera, Barcode code) {
        seen = code;
        ShadowCamera shadow = shadowOf(camera);
        List<byte[]> buffers = shadow.getAddedCallbackBuffers();
        // A frame arriving while the last one is still finishing is dropped: the camera sends another.
        for (int detected = detections.get(); detections.get() == detected; ) {
            int n = buffers.size();
            shadow.invokePreviewCallback(buffers.get(0));
            waitFor(() -> buffers.size() > n);  // the buffer comes back once the frame is done
        }
    }

    private static Barcode code(int format, String value) {
        Barcode b = new Barcode();
        b.format = format;
        b.rawValue = value;
        b.displayValue = value;
        return b;
    }

    private static TextView field(serial scan) {
        return scan.findViewById(R.id.serialtxt);
    }

    private static List<String> chips(serial scan) {
        ViewGroup group = scan.findViewById(R.id.batchChips);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    /** The user denies a new camera request; the result is delivered as the platform does. */
    private PermissionsRequest deny(serial scan, PermissionsRequest previous, boolean askAgain) {
        PermissionsRequest req = shadowOf(scan).getLastRequestedPermission();
        assertNotSame("camera not asked", previous, req);
        assertEquals(List.of(CAMERA), List.of(req.requestedPermissions));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        scan.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PERMISSION_DENIED});
        waitFor(() -> true);
        return req;
    }
}
