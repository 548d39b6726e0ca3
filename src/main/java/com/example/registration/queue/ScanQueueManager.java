package com.example.registration.queue;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Public entry point for everything queue-related. enqueue(...) writes to SQLite
 * and immediately kicks a sync.
 */
public final class ScanQueueManager {

    private static final String PERIODIC_WORK = "scan-queue-sync-periodic";
    private static final String ONE_SHOT_WORK = "scan-queue-sync-now";

    private ScanQueueManager() { }

    /** Queue one serial and trigger a sync. */
    public static long enqueue(Context ctx, String serial, String idNo,
                               String company, String van) {
        long id = QueueDbHelper.get(ctx).enqueue(serial, idNo, company, van);
        scheduleNow(ctx);
        return id;
    }

    /** Queue a whole batch in one transaction, then trigger a sync. */
    public static int enqueueAll(Context ctx, Collection<String> serials,
                                 String idNo, String company, String van) {
        int accepted = QueueDbHelper.get(ctx).enqueueAll(serials, idNo, company, van);
        scheduleNow(ctx);
        return accepted;
    }

    public static int activeCount(Context ctx) {
        return QueueDbHelper.get(ctx).countActive();
    }

    public static int pendingCount(Context ctx) {
        return QueueDbHelper.get(ctx).countByStatus(PendingScan.STATUS_PENDING);
    }

    public static int permanentCount(Context ctx) {
        return QueueDbHelper.get(ctx).countByStatus(PendingScan.STATUS_PERMANENT);
    }

    /** Kick an immediate, network-constrained one-shot sync (replaces any queued one). */
    public static void scheduleNow(Context ctx) {
        Constraints c = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(SubmitWorker.class)
                .setConstraints(c)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(ctx).enqueueUniqueWork(
                ONE_SHOT_WORK, ExistingWorkPolicy.REPLACE, req);
    }

    /**
     * Idempotent background safety net (~15 min) so queued scans still flush
     * without a one-shot trigger.
     */
    public static void schedulePeriodic(Context ctx) {
        Constraints c = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(
                SubmitWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(c)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
                PERIODIC_WORK, ExistingPeriodicWorkPolicy.KEEP, req);
    }
}
