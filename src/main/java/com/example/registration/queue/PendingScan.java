package com.example.registration.queue;

/**
 * One queued scan. Maps 1:1 to a row in scan_queue.db "pending_scans".
 * Plain public POJO so a cursor can be dropped straight in.
 */
public class PendingScan {
    // status values
    public static final String STATUS_PENDING    = "pending";    // not yet sent
    public static final String STATUS_SENDING    = "sending";    // a worker holds it (transient)
    public static final String STATUS_SENT       = "sent";       // server accepted / dupe (kept briefly)
    public static final String STATUS_FAILED     = "failed";     // attempted; will retry
    public static final String STATUS_PERMANENT  = "permanent";  // hit max attempts; shown to user

    public long   id;
    public String serial;
    public String idNo;
    public String company;
    public String van;
    public long   createdAt;     // epoch millis, captured at enqueue
    public String status;
    public int    attempts;
    public long   lastAttemptAt;
    public String lastError;
}
