package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.example.registration.queue.PendingScan;
import com.example.registration.queue.QueueDbHelper;
import com.example.registration.queue.ScanQueueManager;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import backend.BackendStub;

public class SyncTest extends AppTestBase {

    static final String A = "89254021000000000010", B = "89254021000000000028",
            C = "89254021000000000036", D = "89254021000000000044", CO = "Ridgeline Telecom";

    @Test
    public void queuedScanIsSentInTheBackgroundAndReported() throws Exception {
        serial scan = loginAsSeededUser();
        ((TextView) scan.findViewById(R.id.serialtxt)).setText(A);
        scan.findViewById(R.id.submit).performClick();
        assertEquals(WorkInfo.State.SUCCEEDED, sync().getState());
        assertEquals(Set.of(ID + " " + A + " sent 0"), rows());
        waitForToast("Submitted 89254 02100 00000 00010");
        assertEquals("0", text(scan.findViewById(R.id.queueBadge)));
    }

    @Test
    public void workerOutcomesAndSummary() throws Exception {
        loginAsSeededUser();
        ScanQueueManager.enqueue(app, A, ID, CO, "Van R7");
        ScanQueueManager.enqueue(app, A, "11223344", CO, "Van A1");     // same card: one of the two is a duplicate
        ScanQueueManager.enqueue(app, B, "87654321", CO, "Van R9");     // deactivated account
        ScanQueueManager.enqueue(app, C, ID, CO, "");                   // HTTP 400
        assertEquals(WorkInfo.State.SUCCEEDED, sync().getState());
        assertEquals(Set.of(ID + " " + A + " sent 0", "11223344 " + A + " sent 0",
                "87654321 " + B + " permanent 1", ID + " " + C + " permanent 1"), rows());
        waitForToast("Synced 2 scans · 1 duplicate · 2 failed");
    }

    @Test
    public void oneSyncDrainsMoreThanOneBatch() throws Exception {
        loginAsSeededUser();
        Set<String> serials = new TreeSet<>();
        for (int i = 0; i < 30; i++) serials.add("8925402100000000" + (1000 + i));
        assertEquals(30, ScanQueueManager.enqueueAll(app, serials, ID, CO, "Van R7"));
        assertEquals(WorkInfo.State.SUCCEEDED, sync().getState());
        assertEquals(30, QueueDbHelper.get(app).countByStatus(PendingScan.STATUS_SENT));
        waitForToast("Synced 30 scans");
    }

    @Test
    public void transientFailureRetriesAndBecomesPermanentAtTheCap() throws Exception {
        loginAsSeededUser();
        ScanQueueManager.enqueue(app, A, ID, CO, "Van R7");
        ScanQueueManager.enqueue(app, B, ID, CO, "Van R7");
        QueueDbHelper.get(app).getWritableDatabase()            // B has failed 7 of its 8 attempts
                .execSQL("UPDATE pending_scans SET attempts = 7, status = 'failed' WHERE serial = ?", new Object[]{B});
        BackendStub.stop();
        WorkInfo w = sync();
        assertEquals(WorkInfo.State.ENQUEUED, w.getState());
        assertEquals(1, w.getRunAttemptCount());
        assertEquals(Set.of(ID + " " + A + " failed 1", ID + " " + B + " permanent 8"), rows());
        waitForToast("Couldn't submit 89254 02100 00000 00028 — saved in queue");
    }

    @Test
    public void queueScreenListsCountsSyncsRetriesAndDeletes() throws Exception {
        serial scan = loginAsSeededUser();
        ScanQueueManager.enqueue(app, A, ID, CO, "Van R7");
        sync();
        ScanQueueManager.enqueue(app, B, "87654321", CO, "Van R9");
        ScanQueueManager.enqueue(app, C, ID, CO, "");
        sync();
        QueueDbHelper.get(app).enqueue(D, ID, CO, "Van R7");             // waiting, no sync queued for it
        scan.findViewById(R.id.queueBadge).performClick();
        Activity queue = next(scan);
        assertEquals("1 2 1", counts(queue));
        RecyclerView list = queue.findViewById(R.id.recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(D + " Waiting to send", row(list, 0));
        assertEquals("Failed Failed", row(list, 1).substring(21) + " " + row(list, 2).substring(21));
        assertEquals(A + " Sent", row(list, 3));

        queue.findViewById(R.id.btnSyncNow).performClick();
        sync();
        assertEquals("0 2 2", counts(queue));                            // refreshed by QUEUE_CHANGED
        assertEquals(D + " Sent", row(list, 0));

        String retried = row(list, 1).substring(0, 20);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnRetry).performClick();
        assertEquals(retried + " Waiting to send", row(list, 1));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals("1 0 2", counts(queue));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private Set<String> rows() {
        Set<String> s = new TreeSet<>();
        for (PendingScan p : QueueDbHelper.get(app).getAll()) s.add(p.idNo + " " + p.serial + " " + p.status + " " + p.attempts);
        return s;
    }

    private static String counts(Activity q) {
        return text(q.findViewById(R.id.cntPending)) + " " + text(q.findViewById(R.id.cntPermanent)) + " "
                + text(q.findViewById(R.id.cntSent));
    }

    /** Serial and status of a row, laid out tall enough for all rows. */
    private static String row(RecyclerView list, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        int spec = View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 8000, 8000);
        View v = list.findViewHolderForAdapterPosition(pos).itemView;
        return text(v.findViewById(R.id.itemSerial)) + " " + text(v.findViewById(R.id.itemStatus));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
