/*
 * Shows the scan queue kept in QueueDbHelper, with status counts and a list fed to QueueAdapter.
 * onCreate wires the views and a "Sync now" button that calls ScanQueueManager.scheduleNow. Each
 * onResume redraws the screen and registers a receiver for the QUEUE_CHANGED broadcast, so the
 * screen redraws whenever that broadcast arrives; onPause removes it. The adapter's retry and
 * delete callbacks change one row by id and then redraw.
 */
package com.example.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.registration.queue.PendingScan;
import com.example.registration.queue.QueueAdapter;
import com.example.registration.queue.QueueDbHelper;
import com.example.registration.queue.ScanQueueManager;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.util.List;

// Lists what is queued with its sync state and offers a manual "Sync now"
// plus retry/delete.
public class QueueActivity extends AppCompatActivity implements QueueAdapter.Listener {

    private QueueAdapter  adapter;
    /**
     * Filled by refresh; emptyState is visible only when the queue holds no rows.
     */
    private TextView      cntPending, cntPermanent, cntSent, emptyState;
    /**
     * Created anew in each onResume and cleared in onPause, so at most one is registered at a
     * time.
     */
    private BroadcastReceiver receiver;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_queue);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        cntPending   = findViewById(R.id.cntPending);
        cntPermanent = findViewById(R.id.cntPermanent);
        cntSent      = findViewById(R.id.cntSent);
        emptyState   = findViewById(R.id.emptyState);

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QueueAdapter(this);
        recycler.setAdapter(adapter);

        MaterialButton sync = findViewById(R.id.btnSyncNow);
        sync.setOnClickListener(v -> ScanQueueManager.scheduleNow(getApplicationContext()));
    }

    @Override protected void onResume() {
        super.onResume();
        // Redraws first, so changes made while the screen was paused show at once.
        refresh();
        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context ctx, Intent i) { refresh(); }
        };
        IntentFilter f = new IntentFilter("com.example.registration.QUEUE_CHANGED");
        // Android 13 and later require an export flag; not exported keeps the receiver from
        // getting this action from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, f, RECEIVER_NOT_EXPORTED);
        else                                                       registerReceiver(receiver, f);
    }

    @Override protected void onPause() {
        super.onPause();
        // Exceptions from unregistering are ignored, and the field is nulled so a repeat pause
        // does nothing.
        if (receiver != null) { try { unregisterReceiver(receiver); } catch (Exception ignore) {} receiver = null; }
    }

    private void refresh() {
        QueueDbHelper db = QueueDbHelper.get(this);
        // Every status still awaiting delivery counts as pending, e.g. 2 pending + 1 sending + 3
        // failed shows 6.
        cntPending  .setText(String.valueOf(db.countByStatus("pending")
                + db.countByStatus("sending") + db.countByStatus("failed")));
        cntPermanent.setText(String.valueOf(db.countByStatus("permanent")));
        cntSent     .setText(String.valueOf(db.countByStatus("sent")));

        List<PendingScan> all = db.getAll();
        adapter.submit(all);
        emptyState.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override public void onRetry(PendingScan scan) {
        // Resets the row, then asks for a sync so the retry runs now rather than waiting.
        QueueDbHelper.get(this).reset(scan.id);
        ScanQueueManager.scheduleNow(getApplicationContext());
        refresh();
    }

    @Override public void onDelete(PendingScan scan) {
        // Deletion needs no sync, only a redraw.
        QueueDbHelper.get(this).delete(scan.id);
        refresh();
    }
}
