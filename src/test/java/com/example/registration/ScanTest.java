package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.registration.queue.PendingScan;
import com.example.registration.queue.QueueDbHelper;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ScanTest extends AppTestBase {

    static final String A = "89254021000000000010", B = "89254021000000000028", C = "89254021000000000036";
    static final String A_PRETTY = "89254 02100 00000 00010";
    static final String INVALID = "Please enter a valid SIM serial (should start with 89254 and be 20 digits)";

    @Test
    public void typedSerialIsQueuedAndCounted() throws Exception {
        serial scan = loginAsSeededUser();
        submit(scan, A_PRETTY);
        PendingScan p = QueueDbHelper.get(app).getAll().get(0);
        assertEquals(A + " " + ID + " Ridgeline Telecom Van R7 pending",
                p.serial + " " + p.idNo + " " + p.company + " " + p.van + " " + p.status);
        assertEquals("", text(scan, R.id.serialtxt));
        assertEquals("1", text(scan, R.id.queueBadge));
        assertEquals("Sending " + A_PRETTY + "…", lastToast());
    }

    @Test
    public void singleModeRejectsEmptyInvalidAndDuplicateAndSavesOffline() throws Exception {
        serial scan = loginAsSeededUser();
        submit(scan, "");
        assertEquals("Please enter a serial number", error(scan));
        for (String bad : new String[]{"8925402100000000001", "89255021000000000010", "8925402100000000001X"}) {
            submit(scan, bad);
            assertEquals(bad, INVALID, error(scan));
        }
        assertEquals(0, queued());
        submit(scan, A);
        submit(scan, A);
        assertEquals("Duplicate — " + A_PRETTY + " already scanned", lastToast());
        assertEquals(1, queued());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(scan, B);
        assertEquals("Saved offline — will send when you're back online", lastToast());
        assertEquals(2, queued());
    }

    @Test
    public void batchCollectsSurvivesRecreateAndSubmitsAll() throws Exception {
        SecurePreferences.getInstance(app).putString(Config.PREF_USER_ID, ID);   // a stored session
        ActivityController<serial> screen =
                Robolectric.buildActivity(serial.class, shadowOf(launch()).getNextStartedActivity()).setup();
        type(screen.get(), A_PRETTY);
        screen.get().findViewById(R.id.batchToggle).performClick();
        assertEquals("", text(screen.get(), R.id.serialtxt));

        serial scan = screen.recreate().get();
        ChipGroup chips = scan.findViewById(R.id.batchChips);
        assertEquals(1, chips.getChildCount());
        assertEquals(A_PRETTY, ((Chip) chips.getChildAt(0)).getText().toString());
        assertEquals("Submit 1", text(scan, R.id.submit));
        assertEquals(0, queued());

        submit(scan, B);
        assertEquals("Sending 2 serials…", lastToast());
        assertEquals(2, queued());
        assertEquals(0, chips.getChildCount());
        assertEquals("Submit", text(scan, R.id.submit));
        assertEquals("2", text(scan, R.id.queueBadge));
    }

    @Test
    public void batchRepeatsRemovalAlreadyScannedAndLeaving() throws Exception {
        serial scan = loginAsSeededUser();
        Chip toggle = scan.findViewById(R.id.batchToggle);
        ChipGroup chips = scan.findViewById(R.id.batchChips);
        submit(scan, A);                                   // queued in single mode
        type(scan, A);
        toggle.performClick();
        submit(scan, A);
        assertEquals(A_PRETTY + " is already in this batch", lastToast());
        submit(scan, "12345");
        assertEquals(INVALID, error(scan));
        assertEquals(1, chips.getChildCount());

        ((Chip) chips.getChildAt(0)).performCloseIconClick();
        assertEquals(0, chips.getChildCount());

        type(scan, A);
        toggle.performClick();                             // off: the batch is empty, no question
        toggle.performClick();                             // on again, carrying A
        submit(scan, B);
        assertEquals("Sending 1 · 1 already scanned", lastToast());
        submit(scan, A);
        assertEquals("All 1 already scanned", lastToast());
        assertEquals(2, queued());

        type(scan, C);
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();                             // off with C pending: asks first
        answer(AlertDialog.BUTTON_NEGATIVE, "Keep scanning");
        assertTrue(toggle.isChecked());
        assertEquals(1, chips.getChildCount());
        toggle.performClick();
        answer(AlertDialog.BUTTON_POSITIVE, "Discard");
        assertFalse(toggle.isChecked());
        assertEquals(0, chips.getChildCount());
        assertEquals(View.GONE, scan.findViewById(R.id.batchBar).getVisibility());
        assertEquals(2, queued());
    }

    private int queued() {
        return QueueDbHelper.get(app).getAll().size();
    }

    private static void type(Activity a, String s) {
        TextView field = a.findViewById(R.id.serialtxt);
        field.setError(null);
        field.setText(s);
    }

    private static void submit(Activity a, String s) {
        type(a, s);
        a.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a) {
        return String.valueOf(((TextView) a.findViewById(R.id.serialtxt)).getError());
    }

    private static void answer(int which, String label) {
        Button b = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
