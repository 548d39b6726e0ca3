/*
 * Runs the SIM-serial capture screen: it reads serials from camera barcodes or typed input, checks
 * them, and queues them through ScanQueueManager, either one at a time or as a collected batch. On
 * each resume, updateCameraState checks camera permission and calls setupCamera, which builds the
 * detector, opens the camera and attaches a preview wired to a BarcodeProcessor; decoded barcodes
 * reach handleBarcodeResult, which validates, debounces and then updates the field or the batch on
 * the UI thread. onPause releases the camera and unregisters the broadcast receiver that shows
 * sync outcomes and refreshes the queue badge. The batch set, its chips and the Submit label are
 * kept in step, and the batch survives recreation through onSaveInstanceState and restoreBatch.
 */
package com.example.registration;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.example.registration.queue.ScanQueueManager;
import com.example.registration.utils.NetworkUtils;
import com.example.registration.utils.PermissionUtils;
import com.example.registration.utils.SerialFormat;
import com.example.registration.utils.ToastUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Primary scan screen.
 *
 * Two modes, one code path for storage:
 *
 *  - Single (default): a submitted serial is enqueued immediately.
 *  - Batch (opt-in): scanned serials collect as chips and Submit enqueues
 *    the whole group at once.
 *
 * Both paths enqueue into ScanQueueManager; sync outcomes arrive later as
 * broadcasts and are shown as toasts. Only ICCID-shaped digits are accepted
 * (see [isValidSimSerial]).
 */
public class serial extends AppCompatActivity {

    private static final String TAG = "SerialActivity";

    // Scanned serials must be exactly 20 digits starting with 89254.
    private static final String SERIAL_PREFIX = "89254";
    /**
     * Used both to cut a decoded value down in cleanupSerialNumber and to check its exact length
     * in isValidSimSerial.
     */
    private static final int SERIAL_LENGTH = 20;

    // How long a just-scanned serial suppresses re-scans of the same code
    // (the camera sees the same card continuously while it's held up).
    private static final long SCAN_DEBOUNCE_MS = 3000L;

    // Saved-state keys for the in-memory batch (survives rotation).
    private static final String STATE_BATCH_SERIALS = "batch_serials";
    private static final String STATE_BATCH_MODE = "batch_mode";
    /**
     * Persisted so a recreated activity shows the explainer panel instead of launching the system
     * prompt again.
     */
    private static final String STATE_CAMERA_ASKED = "camera_permission_asked";

    private SecurePreferences securePreferences;
    private NetworkUtils networkUtils;
    private BarcodeDetector barcodeDetector;
    private BarcodeProcessor barcodeProcessor;
    private CameraPreview cameraPreview;
    private Camera camera;

    private FrameLayout cameraPreviewContainer;
    private TextInputEditText serialtxt;
    private TextInputLayout serialLayout;
    private TextView txtInfo;
    private MaterialButton btnLogOut, serialbtn, btnReport, queueBadge;
    private TextView scanHint, cameraPermissionMessage;
    private View cameraPermissionPanel;
    private MaterialButton btnGrantCamera;
    private Chip batchToggle;
    private HorizontalScrollView batchBar;
    private ChipGroup batchChips;
    private ToneGenerator toneGenerator;
    private ProgressBar progressBar;
    private Vibrator vibrator;

    /**
     * Decides whether accepted scans and typed serials go to the batch chips or to the
     * single-serial field and queue.
     */
    private boolean batchMode = false;
    private boolean cameraPermissionAsked = false;
    /**
     * Starts true so the first updateCameraState opens the camera; set false only at the end of a
     * fully successful setupCamera.
     */
    private boolean cameraReleased = true;
    /**
     * Insertion-ordered and duplicate-free: add returns false for a repeat, which addToBatch uses
     * to reject it; the chips and the Submit count mirror this set.
     */
    private final LinkedHashSet<String> batchSerials = new LinkedHashSet<>();
    /**
     * Together with lastScannedAt, read and written only inside the synchronized block of
     * handleBarcodeResult.
     */
    private String lastScannedSerial;
    private long lastScannedAt;

    /**
     * Created once, then registered in every onResume and unregistered in every onPause.
     */
    private BroadcastReceiver queueChangedReceiver;

    /**
     * Registered as a field initializer so it exists before the activity starts; a grant sets up
     * the camera right away because updateCameraState only runs from onResume.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    showCameraPermissionPanel(false);
                    setupCamera();
                } else {
                    showCameraPermissionPanel(true);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial);

        securePreferences = SecurePreferences.getInstance(this);
        networkUtils = NetworkUtils.getInstance(this);
        // Gives the scan beep; released and nulled in onDestroy, which is why handleBarcodeResult
        // null-checks it.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        cameraPreviewContainer = findViewById(R.id.camera_preview);
        serialtxt = findViewById(R.id.serialtxt);
        serialLayout = findViewById(R.id.serialLayout);
        txtInfo = findViewById(R.id.txtInfo);

        btnLogOut = findViewById(R.id.logout);
        serialbtn = findViewById(R.id.submit);
        btnReport = findViewById(R.id.floatingActionButton);
        queueBadge = findViewById(R.id.queueBadge);
        scanHint = findViewById(R.id.scanHint);
        cameraPermissionPanel = findViewById(R.id.cameraPermissionPanel);
        cameraPermissionMessage = findViewById(R.id.cameraPermissionMessage);
        btnGrantCamera = findViewById(R.id.btnGrantCamera);
        batchToggle = findViewById(R.id.batchToggle);
        batchBar = findViewById(R.id.batchBar);
        batchChips = findViewById(R.id.batchChips);

        // The badge is null-checked here and in refreshQueueBadge, so its click target and count
        // are only wired when the layout provides it.
        if (queueBadge != null) {
            queueBadge.setOnClickListener(v -> startActivity(new Intent(this, QueueActivity.class)));
        }

        // Mode toggle. Turning it off with scans pending asks before
        // dropping them. An empty batch toggles silently.
        batchToggle.setOnClickListener(v -> {
            // isChecked already holds the state the click produced, so on is false when the user
            // has just switched batch mode off.
            boolean on = batchToggle.isChecked();
            if (!on && !batchSerials.isEmpty()) {
                // The toggle already shows off at this point while batchMode is still true; the
                // dialog either discards or re-checks it.
                confirmLeaveBatchMode();
            } else {
                setBatchMode(on);
                if (on) {
                    carryPendingSerialIntoBatch();
                }
            }
        });

        // Runs after the toggle listener is set, but setChecked inside setBatchMode does not fire
        // an OnClickListener, so restoring neither prompts nor carries the field text into the
        // batch.
        restoreBatch(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPermissionAsked = savedInstanceState.getBoolean(STATE_CAMERA_ASKED, false);
        }

        // Make sure the periodic sync worker is scheduled.
        ScanQueueManager.schedulePeriodic(getApplicationContext());

        progressBar = findViewById(R.id.progressBar);

        // finish only schedules destruction, so when checkLogin redirects, the listener wiring
        // below still runs on this instance.
        checkLogin();

        btnReport.setOnClickListener(v -> startActivity(new Intent(this, progress.class)));
        serialbtn.setOnClickListener(v -> onSubmitClicked());
        btnLogOut.setOnClickListener(v -> logout());
    }

    private void onSubmitClicked() {
        hideKeyboard();
        // Strip whitespace so a grouped serial counts the same as a plain
        // run of digits.
        String manual = serialtxt.getText().toString().replaceAll("\\s+", "");

        // In batch mode, a typed serial is added first; an invalid or already-collected one stops
        // the whole submit and leaves the text in place for correction, otherwise the field is
        // cleared and every collected serial is sent.
        if (batchMode) {
            if (!manual.isEmpty()) {
                if (!isValidSimSerial(manual)) {
                    showSerialError();
                    return;
                }
                if (!addToBatch(manual)) {
                    ToastUtils.showWarningToast(this,
                            prettySerial(manual) + " is already in this batch");
                    return;
                }
                clearSerialField();
            }
            if (batchSerials.isEmpty()) {
                ToastUtils.showWarningToast(this, "Scan or enter at least one serial first");
                return;
            }
            submitBatch();
            return;
        }

        // Single mode needs a non-empty, valid serial; the error is shown on the field and nothing
        // is queued.
        if (TextUtils.isEmpty(manual)) {
            serialtxt.setError("Please enter a serial number");
            serialtxt.requestFocus();
            return;
        }
        if (!isValidSimSerial(manual)) {
            showSerialError();
            return;
        }
        enqueueSerial(manual);
    }

    private void showSerialError() {
        serialtxt.setError("Please enter a valid SIM serial (should start with 89254 and be 20 digits)");
        serialtxt.requestFocus();
    }

    // hide the soft keyboard before acting on a submit
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void checkLogin() {
        // An empty user_id counts as logged out, so the screen hands over to login before any
        // camera or queue work.
        String userId = securePreferences.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        String userName = securePreferences.getString("user_name", "");
        String userVan = securePreferences.getString("user_van", "");
        // Picks the header text: "Welcome" with no name, the name alone with no van, otherwise
        // name and van joined by a middle dot.
        if (userName == null || userName.isEmpty()) {
            txtInfo.setText("Welcome");
        } else if (userVan == null || userVan.isEmpty()) {
            txtInfo.setText(userName);
        } else {
            txtInfo.setText(userName + " · " + userVan);
        }
    }

    /** Camera permission check with the denial path handled: first launch
     * asks, a soft denial shows the explainer panel plus a retry button,
     * a permanent denial shows the settings deep-link. */
    private void updateCameraState() {
        if (PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            showCameraPermissionPanel(false);
            // Avoids opening a second camera on top of one still held; onPause releases it, so a
            // normal resume always sets up again.
            if (cameraReleased) {
                setupCamera();
            }
        } else if (!cameraPermissionAsked) {
            // Set before launching so the resume that follows the system dialog does not launch it
            // a second time; the result arrives in cameraPermissionLauncher.
            cameraPermissionAsked = true;
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        } else {
            showCameraPermissionPanel(true);
        }
    }

    private void showCameraPermissionPanel(boolean show) {
        cameraPermissionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        // Evaluated each time the panel is shown, and the click listener below captures this
        // value, so the button's action matches the message currently displayed.
        boolean permanent = PermissionUtils.isPermissionPermanentlyDenied(
                this, Manifest.permission.CAMERA);
        cameraPermissionMessage.setText(permanent
                ? "Camera access is turned off for this app. Turn it on in Settings to scan — you can still type serials below."
                : "Camera access is needed to scan SIM serials. You can still type serials below.");
        btnGrantCamera.setText(permanent ? "Open settings" : "Allow camera");
        btnGrantCamera.setOnClickListener(v -> {
            if (permanent) {
                PermissionUtils.openAppSettings(this);
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            }
        });
    }

    private void setupCamera() {
        try {
            // Releases any earlier detector first, since setupCamera can run from both the
            // permission callback and onResume.
            releaseDetector();
            barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(
                            Barcode.CODE_128 | Barcode.CODE_39 | Barcode.CODE_93
                                    | Barcode.CODABAR | Barcode.DATA_MATRIX
                                    | Barcode.ITF | Barcode.QR_CODE)
                    .build();

            // Returning here or on a null camera leaves cameraReleased true, so the next resume
            // tries the whole setup again.
            if (!barcodeDetector.isOperational()) {
                Log.e(TAG, "Barcode detector is not operational");
                ToastUtils.showErrorToast(this, "Barcode detector initialization failed. Please restart the app.");
                return;
            }

            camera = getCameraInstance();
            if (camera == null) {
                Log.e(TAG, "Failed to open camera");
                ToastUtils.showErrorToast(this, "Failed to open camera. Please restart the app.");
                return;
            }

            // Only successful detections are acted on; failures are ignored.
            barcodeProcessor = new BarcodeProcessor(barcodeDetector, new BarcodeProcessor.BarcodeResultListener() {
                @Override
                public void onBarcodeDetected(Barcode barcode) {
                    handleBarcodeResult(barcode);
                }

                @Override
                public void onBarcodeDetectionFailed() {
                    // nothing to surface to the user
                }
            });

            // The preview gets both the open camera and the processor, which reports decoded
            // barcodes through the listener above.
            cameraPreview = new CameraPreview(this, camera, barcodeProcessor);
            // Clears any earlier preview so the container holds exactly one.
            cameraPreviewContainer.removeAllViews();
            cameraPreviewContainer.addView(cameraPreview);

            // Tap the preview to trigger autofocus.
            cameraPreviewContainer.setOnClickListener(v -> {
                if (cameraPreview != null) {
                    cameraPreview.triggerAutoFocus();
                }
            });

            cameraReleased = false;
            Log.d(TAG, "Camera setup completed successfully");
        } catch (Exception e) {
            Log.e(TAG, "Error setting up camera: " + e.getMessage());
            ToastUtils.showErrorToast(this, "Error setting up camera: " + e.getMessage());
        }
    }

    private Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; an exception, such as the camera being in use, also yields null here.
            c = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "Error opening camera: " + e.getMessage());
        }
        return c;
    }

    private void handleBarcodeResult(Barcode barcode) {
        if (barcode == null) {
            return;
        }

        // rawValue is preferred, with displayValue as the fallback; cleanupSerialNumber turns a
        // null into an empty string, which validation then rejects.
        String data = barcode.rawValue != null ? barcode.rawValue : barcode.displayValue;
        String serialNumber = cleanupSerialNumber(data);

        // Only ICCID-shaped reads are accepted. Symbols without their own
        // checksum must also pass the ICCID's Luhn check digit, so a misread
        // isn't stored as a wrong serial.
        if (!isValidSimSerial(serialNumber)) {
            Log.d(TAG, "Ignoring non-serial barcode (format " + barcode.format + "): " + data);
            return;
        }
        // Among the configured formats, Code 39, Codabar and ITF fall to the Luhn check here.
        if (!hasSymbolChecksum(barcode.format) && !passesLuhn(serialNumber)) {
            Log.w(TAG, "Discarded read that failed the ICCID check digit: " + serialNumber);
            return;
        }

        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the
        // debounce window.
        long now = SystemClock.elapsedRealtime();
        // Makes the compare-and-record step atomic in case detections arrive from more than one
        // thread.
        synchronized (this) {
            // The camera sees the same held-up card continuously — collapse
            // those repeats here, before they hit the field or the batch.
            if (serialNumber.equals(lastScannedSerial) && now - lastScannedAt < SCAN_DEBOUNCE_MS) {
                return;
            }
            // Only accepted reads reset the timer: a card read at 1000 ms and again at 3500 ms is
            // dropped, but a read at 4200 ms passes, and then the field or batch duplicate checks
            // below stop it.
            lastScannedSerial = serialNumber;
            lastScannedAt = now;
        }

        // Widgets may only be touched on the main thread.
        runOnUiThread(() -> {
            if (batchMode) {
                if (!addToBatch(serialNumber)) {
                    // Already collected — the chip is on screen.
                    return;
                }
            } else {
                String current = serialtxt.getText().toString().replaceAll("\\s+", "");
                // Compared against the whitespace-stripped field text, because the field shows the
                // pretty form.
                if (serialNumber.equals(current)) {
                    return; // already shown in the field
                }
                // The hint is cleared while a scanned value is shown and restored by
                // clearSerialField.
                serialLayout.setHint("");
                serialtxt.setText(prettySerial(serialNumber));
            }
            // Beep and vibration happen only when a new value actually reaches the field or the
            // batch.
            if (toneGenerator != null) {
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                // Starts at once, vibrates 100 ms, pauses 50 ms, vibrates 100 ms; the -1 stops it
                // from repeating.
                long[] pattern = {0, 100, 50, 100};
                vibrator.vibrate(pattern, -1);
            }
        });
    }

    // ---------------------------------------------------------------------
    // Batch mode
    // ---------------------------------------------------------------------

    private void setBatchMode(boolean on) {
        batchMode = on;
        // Keeps the toggle in step when batch mode changes from code such as restoreBatch or the
        // discard dialog.
        batchToggle.setChecked(on);
        batchBar.setVisibility(on ? View.VISIBLE : View.GONE);
        scanHint.setText(on
                ? "Scan each card · Submit sends them all"
                : "Align barcode in the box · tap to focus");
        updateSubmitLabel();
    }

    // Switching into batch with a valid serial already typed collects it.
    private void carryPendingSerialIntoBatch() {
        String pending = serialtxt.getText().toString().replaceAll("\\s+", "");
        // If the typed serial is invalid or already collected, the field is left untouched.
        if (isValidSimSerial(pending) && addToBatch(pending)) {
            clearSerialField();
        }
    }

    private void restoreBatch(Bundle savedInstanceState) {
        if (savedInstanceState == null
                || !savedInstanceState.getBoolean(STATE_BATCH_MODE, false)) {
            return;
        }
        setBatchMode(true);
        List<String> saved = savedInstanceState.getStringArrayList(STATE_BATCH_SERIALS);
        if (saved != null) {
            for (String s : saved) {
                // addToBatch rebuilds a chip for each saved serial, in the saved order.
                addToBatch(s);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_BATCH_MODE, batchMode);
        // The ordered set is copied into an ArrayList because that is what the Bundle accepts; the
        // order is kept.
        outState.putStringArrayList(STATE_BATCH_SERIALS, new ArrayList<>(batchSerials));
        outState.putBoolean(STATE_CAMERA_ASKED, cameraPermissionAsked);
    }

    /**
     * Adds a scanned/typed serial to the batch as a removable chip.
     * @return false if it was already collected this session
     */
    private boolean addToBatch(String serialNumber) {
        if (!batchSerials.add(serialNumber)) {
            return false;
        }
        Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_serial_chip, batchChips, false);
        chip.setText(prettySerial(serialNumber));
        // The listener captures this serial and chip, so removing it touches only that entry and
        // then updates the count.
        chip.setOnCloseIconClickListener(v -> {
            batchSerials.remove(serialNumber);
            batchChips.removeView(chip);
            updateSubmitLabel();
        });
        batchChips.addView(chip);
        // Posted so the scroll happens after the new chip is laid out, keeping the newest chip
        // visible.
        batchBar.post(() -> batchBar.fullScroll(View.FOCUS_RIGHT));
        updateSubmitLabel();
        return true;
    }

    private void submitBatch() {
        String workerId = securePreferences.getString("user_id", "");
        String company = securePreferences.getString("user_company", "");
        String van = securePreferences.getString("user_van", "");
        // Taken before the batch is cleared, because it is needed to count duplicates afterwards.
        int selected = batchSerials.size();

        int enqueued = ScanQueueManager.enqueueAll(
                getApplicationContext(), batchSerials, workerId, company, van);
        // enqueueAll returns how many were newly queued, so with 5 selected and 3 queued, 2 count
        // as already scanned.
        int duplicates = selected - enqueued;

        // The batch is emptied whatever the outcome, duplicates included.
        clearBatch();
        clearSerialField();
        refreshQueueBadge();

        // Toast priority runs all duplicates, then offline, then partial duplicates, then plain
        // success; when offline, a partial-duplicate count is not shown.
        if (enqueued == 0) {
            ToastUtils.showWarningToast(this, "All " + selected + " already scanned");
        } else if (!networkUtils.isNetworkAvailable()) {
            ToastUtils.showInfoToast(this,
                    "Saved " + enqueued + " offline — will send when you're back online");
        } else if (duplicates > 0) {
            ToastUtils.showWarningToast(this,
                    "Sending " + enqueued + " · " + duplicates + " already scanned");
        } else {
            ToastUtils.showInfoToast(this, "Sending " + enqueued + " serials…");
        }
    }

    private void confirmLeaveBatchMode() {
        int n = batchSerials.size();
        // Keep and cancel re-check the toggle without calling setBatchMode, so batchMode and the
        // chips stay as they were; only Discard empties the batch and leaves the mode.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Discard " + n + (n == 1 ? " scan?" : " scans?"))
                .setMessage("These serials haven't been submitted yet.")
                .setNegativeButton("Keep scanning", (d, w) -> batchToggle.setChecked(true))
                .setPositiveButton("Discard", (d, w) -> {
                    clearBatch();
                    setBatchMode(false);
                })
                .setOnCancelListener(d -> batchToggle.setChecked(true))
                .show();
    }

    private void clearBatch() {
        batchSerials.clear();
        batchChips.removeAllViews();
        updateSubmitLabel();
    }

    private void clearSerialField() {
        serialtxt.setText("");
        // Restores the hint that a scan cleared in single mode.
        serialLayout.setHint("SERIAL NUMBER");
    }

    private void updateSubmitLabel() {
        // With three collected serials in batch mode the button reads "Submit 3"; an empty batch
        // or single mode shows plain "Submit".
        serialbtn.setText(batchMode && !batchSerials.isEmpty()
                ? "Submit " + batchSerials.size()
                : "Submit");
    }

    // ---------------------------------------------------------------------
    // Serial handling
    // ---------------------------------------------------------------------

    private String cleanupSerialNumber(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty()) {
            return "";
        }
        // Keep letters and digits only, upper-cased.
        String cleaned = serialNumber.replaceAll("[^a-zA-Z0-9]", "").toUpperCase();

        // If the prefix appears anywhere, take the slice that starts there,
        // cut to the serial length; isValidSimSerial decides whether it is
        // accepted.
        int hit = cleaned.indexOf(SERIAL_PREFIX);
        // In that example the prefix is found at index 2, giving "89254123"; being under 20
        // characters it is returned as is and then fails the length check, while a longer run
        // starting with the prefix is cut to its first 20 characters.
        if (hit >= 0) {
            String fromPrefix = cleaned.substring(hit);
            return fromPrefix.length() > SERIAL_LENGTH
                    ? fromPrefix.substring(0, SERIAL_LENGTH)
                    : fromPrefix;
        }
        return cleaned;
    }

    // True for a 20-digit ICCID starting with 89254.
    private boolean isValidSimSerial(String serialNumber) {
        // For example, a 20-character value starting with 89254 that contains a letter fails the
        // isDigitsOnly test.
        return serialNumber != null
                && serialNumber.length() == SERIAL_LENGTH
                && serialNumber.startsWith(SERIAL_PREFIX)
                && TextUtils.isDigitsOnly(serialNumber);
    }

    // Symbols that carry their own checksum: the symbol decoded or it
    // didn't. Other reads take the ICCID Luhn gate instead.
    private static boolean hasSymbolChecksum(int format) {
        // These four formats skip the Luhn gate in handleBarcodeResult.
        return format == Barcode.CODE_128
                || format == Barcode.CODE_93
                || format == Barcode.QR_CODE
                || format == Barcode.DATA_MATRIX;
    }

    // The ICCID's own mod-10 check: from the right, every second digit
    // doubles. Any non-digit fails.
    private static boolean passesLuhn(String digits) {
        // For example, "59": 9 is added as is, then 5 is doubled to 10, reduced to 1, giving a sum
        // of 10, so it passes.
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            // A character outside '0' to '9' gives a value outside 0 to 9 after subtracting '0'.
            if (d < 0 || d > 9) {
                return false;
            }
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    // Subtracting 9 equals adding the two digits of the doubled value, for example
                    // 7 doubles to 14, and 1 + 4 = 5 = 14 - 9.
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /** Single-mode submit: one record through the offline-safe queue. */
    private void enqueueSerial(String serialNumber) {
        String workerId = securePreferences.getString("user_id", "");
        String company = securePreferences.getString("user_company", "");
        String van = securePreferences.getString("user_van", "");

        // A return value of -1 is treated as a duplicate below; any other id means the record was
        // queued.
        long id = ScanQueueManager.enqueue(
                getApplicationContext(), serialNumber, workerId, company, van);

        // The field is cleared after every submit, duplicate or not.
        clearSerialField();
        refreshQueueBadge();

        String pretty = prettySerial(serialNumber);
        if (id == -1L) {
            ToastUtils.showWarningToast(this, "Duplicate — " + pretty + " already scanned");
            return;
        }

        // Network state only picks the toast text; the record is queued either way.
        boolean offline = !networkUtils.isNetworkAvailable();
        if (offline) {
            ToastUtils.showInfoToast(this, "Saved offline — will send when you're back online");
        } else {
            ToastUtils.showInfoToast(this, "Sending " + pretty + "…");
        }
    }

    private static String prettySerial(String serialNumber) {
        return SerialFormat.pretty(serialNumber);
    }

    /**
     * Reports sync outcomes broadcast by the sync worker once requests
     * resolve.
     */
    private void handleScanResult(Intent intent) {
        // A missing or non-positive count shows nothing, though the receiver still refreshes the
        // badge.
        int total = intent.getIntExtra("count", 0);
        if (total <= 0) {
            return;
        }
        // A single result is reported by its own serial and outcome; any outcome other than the
        // three named ones, a missing one included, shows as kept in the queue.
        if (total == 1) {
            String pretty = prettySerial(intent.getStringExtra("serial"));
            String outcome = intent.getStringExtra("outcome");
            if ("success".equals(outcome)) {
                ToastUtils.showSuccessToast(this, "Submitted " + pretty);
            } else if ("duplicate".equals(outcome)) {
                ToastUtils.showWarningToast(this, "Duplicate — " + pretty + " already exists");
            } else if ("deactivated".equals(outcome)) {
                ToastUtils.showErrorToast(this, "Account deactivated — contact your admin");
            } else {
                ToastUtils.showErrorToast(this, "Couldn't submit " + pretty + " — saved in queue");
            }
            return;
        }

        int sent = intent.getIntExtra("sent", 0);
        int duplicate = intent.getIntExtra("duplicate", 0);
        int failed = intent.getIntExtra("failed", 0);
        // Server-side duplicates count as delivered, so a sync with only duplicates still reads as
        // synced.
        int delivered = sent + duplicate;
        if (delivered == 0) {
            ToastUtils.showErrorToast(this,
                    failed + (failed == 1 ? " scan" : " scans") + " failed to sync");
            return;
        }
        // For example, sent 3, duplicate 1 and failed 2 give "Synced 4 scans · 1 duplicate · 2
        // failed" as a warning toast.
        StringBuilder message = new StringBuilder("Synced ")
                .append(delivered)
                .append(delivered == 1 ? " scan" : " scans");
        if (duplicate > 0) {
            message.append(" · ").append(duplicate).append(" duplicate")
                    .append(duplicate == 1 ? "" : "s");
        }
        if (failed > 0) {
            message.append(" · ").append(failed).append(" failed");
        }
        if (failed > 0) {
            ToastUtils.showWarningToast(this, message.toString());
        } else {
            ToastUtils.showSuccessToast(this, message.toString());
        }
    }

    /** Updates the badge with the number of active queue entries. */
    private void refreshQueueBadge() {
        if (queueBadge == null) {
            return;
        }
        // The badge is shown even when the active count is 0.
        int active = ScanQueueManager.activeCount(getApplicationContext());
        queueBadge.setText(String.valueOf(active));
        queueBadge.setVisibility(View.VISIBLE);
    }

    private void logout() {
        // Only the stored preferences are cleared; queued scans are left to ScanQueueManager.
        securePreferences.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground; onResume sets it up again.
        releaseCamera();
        if (queueChangedReceiver != null) {
            // Any exception from unregistering is swallowed so onPause always completes.
            try {
                unregisterReceiver(queueChangedReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCameraState();
        refreshQueueBadge();
        // Badge liveness for the enqueue/sync transitions.
        if (queueChangedReceiver == null) {
            // Built once and reused; every matching broadcast refreshes the badge, and SCAN_RESULT
            // ones also show their outcome.
            queueChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.example.registration.SCAN_RESULT".equals(intent.getAction())) {
                        handleScanResult(intent);
                    }
                    refreshQueueBadge();
                }
            };
        }
        IntentFilter filter = new IntentFilter("com.example.registration.QUEUE_CHANGED");
        filter.addAction("com.example.registration.SCAN_RESULT");
        // From API 33 the receiver is registered as not exported, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(queueChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(queueChangedReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the releases in case onPause did not free them; each release step checks for
        // null, so repeating it does nothing.
        releaseCamera();
        releaseDetector();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        cameraPreviewContainer = null;
        vibrator = null;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // The preview callback is cleared before release, so no frames are delivered to the
            // processor after the camera is gone.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            cameraReleased = true;
            Log.d(TAG, "Camera released");
        }
        if (cameraPreview != null) {
            // Removing the view leaves the container empty until the next setupCamera adds a new
            // preview.
            cameraPreviewContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
    }

    // When a processor exists it releases the detector it wraps; the
    // detector is only released directly when there is no processor.
    private void releaseDetector() {
        if (barcodeProcessor != null) {
            barcodeProcessor.release();
            barcodeProcessor = null;
            // The detector reference is dropped together with the processor, which released it.
            barcodeDetector = null;
        } else if (barcodeDetector != null) {
            barcodeDetector.release();
            barcodeDetector = null;
        }
    }
}
