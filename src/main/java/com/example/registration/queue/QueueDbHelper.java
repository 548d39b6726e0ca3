package com.example.registration.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Local SQLite queue of serial scans.
 *
 * Status lifecycle:
 *   pending   -> not yet attempted (or reset by retry)
 *   sending   -> a worker holds it this instant (kept transient)
 *   sent      -> server accepted (or duplicate); retained briefly
 *   failed    -> last attempt failed transiently; will be retried with backoff
 *   permanent -> attempts >= MAX; shown as "Failed" with Retry/Delete
 */
public class QueueDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "scan_queue.db";
    private static final int    DB_VERSION = 1;
    private static final String TABLE = "pending_scans";

    private static QueueDbHelper INSTANCE;

    public static synchronized QueueDbHelper get(Context ctx) {
        if (INSTANCE == null) INSTANCE = new QueueDbHelper(ctx.getApplicationContext());
        return INSTANCE;
    }

    private QueueDbHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "serial TEXT NOT NULL, "
                + "id_no TEXT NOT NULL, "
                + "company TEXT, "
                + "van TEXT, "
                + "created_at INTEGER NOT NULL, "
                + "status TEXT NOT NULL DEFAULT 'pending', "
                + "attempts INTEGER NOT NULL DEFAULT 0, "
                + "last_attempt_at INTEGER NOT NULL DEFAULT 0, "
                + "last_error TEXT, "
                // The same serial can only be queued once per id_no. INSERT OR IGNORE
                // returns -1 on the duplicate.
                + "UNIQUE(serial, id_no) ON CONFLICT IGNORE)");
        db.execSQL("CREATE INDEX idx_status ON " + TABLE + "(status)");
        db.execSQL("CREATE INDEX idx_created ON " + TABLE + "(created_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // No migrations yet.
    }

    /** Insert a pending scan. Returns the new row id, or -1 if it was a local duplicate. */
    public long enqueue(String serial, String idNo, String company, String van) {
        ContentValues v = new ContentValues();
        v.put("serial", serial);
        v.put("id_no", idNo);
        v.put("company", company);
        v.put("van", van);
        v.put("created_at", System.currentTimeMillis());
        v.put("status", PendingScan.STATUS_PENDING);
        return getWritableDatabase().insertWithOnConflict(
                TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Fast path for the multi-scan loop: one transaction for the whole batch. */
    public int enqueueAll(Collection<String> serials, String idNo, String company, String van) {
        SQLiteDatabase db = getWritableDatabase();
        int accepted = 0;
        db.beginTransaction();
        try {
            for (String s : serials) {
                if (enqueue(s, idNo, company, van) != -1) accepted++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return accepted;
    }

    /** Next rows a worker should attempt, oldest first. */
    public List<PendingScan> getDueForSync(int limit) {
        List<PendingScan> out = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, serial, id_no, company, van, created_at, status, attempts, "
                + "last_attempt_at, last_error FROM " + TABLE
                + " WHERE status IN ('pending', 'failed') ORDER BY created_at ASC LIMIT ?",
                new String[]{ String.valueOf(limit) });
        try {
            while (c.moveToNext()) out.add(fromCursor(c));
        } finally { c.close(); }
        return out;
    }

    /** Newest first, for the Queue tab. */
    public List<PendingScan> getAll() {
        List<PendingScan> out = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, serial, id_no, company, van, created_at, status, attempts, "
                + "last_attempt_at, last_error FROM " + TABLE + " ORDER BY created_at DESC",
                null);
        try {
            while (c.moveToNext()) out.add(fromCursor(c));
        } finally { c.close(); }
        return out;
    }

    public int countByStatus(String status) {
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE status = ?", new String[]{ status });
        try { c.moveToFirst(); return c.getInt(0); } finally { c.close(); }
    }

    public int countActive() {
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE status IN (?, ?, ?)",
                new String[]{ PendingScan.STATUS_PENDING, PendingScan.STATUS_SENDING,
                        PendingScan.STATUS_FAILED });
        try { c.moveToFirst(); return c.getInt(0); } finally { c.close(); }
    }

    public void markSending(long id) {
        ContentValues v = new ContentValues();
        v.put("status", PendingScan.STATUS_SENDING);
        v.put("last_attempt_at", System.currentTimeMillis());
        getWritableDatabase().update(TABLE, v, "id = ?", new String[]{ String.valueOf(id) });
    }

    public void markSent(long id) {
        ContentValues v = new ContentValues();
        v.put("status", PendingScan.STATUS_SENT);
        v.putNull("last_error");
        getWritableDatabase().update(TABLE, v, "id = ?", new String[]{ String.valueOf(id) });
    }

    /** Failed attempt: bump attempts; promote to permanent if at the cap. */
    public void markAttemptFailed(long id, int currentAttempts, String error, int maxAttempts) {
        int next = currentAttempts + 1;
        ContentValues v = new ContentValues();
        v.put("attempts", next);
        v.put("last_attempt_at", System.currentTimeMillis());
        v.put("last_error", error);
        v.put("status", next >= maxAttempts
                ? PendingScan.STATUS_PERMANENT : PendingScan.STATUS_FAILED);
        getWritableDatabase().update(TABLE, v, "id = ?", new String[]{ String.valueOf(id) });
    }

    /** User-initiated retry: clear attempts so it fully participates again. */
    public void reset(long id) {
        ContentValues v = new ContentValues();
        v.put("status", PendingScan.STATUS_PENDING);
        v.put("attempts", 0);
        v.putNull("last_error");
        getWritableDatabase().update(TABLE, v, "id = ?", new String[]{ String.valueOf(id) });
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{ String.valueOf(id) });
    }

    /** Drop old SENT rows (keeps file small). */
    public int purgeSentBefore(long olderThanMillis) {
        return getWritableDatabase().delete(TABLE,
                "status = ? AND last_attempt_at < ?",
                new String[]{ PendingScan.STATUS_SENT, String.valueOf(olderThanMillis) });
    }

    private static PendingScan fromCursor(Cursor c) {
        PendingScan p = new PendingScan();
        p.id            = c.getLong(0);
        p.serial        = c.getString(1);
        p.idNo          = c.getString(2);
        p.company       = c.getString(3);
        p.van           = c.getString(4);
        p.createdAt     = c.getLong(5);
        p.status        = c.getString(6);
        p.attempts      = c.getInt(7);
        p.lastAttemptAt = c.getLong(8);
        p.lastError     = c.getString(9);
        return p;
    }
}
