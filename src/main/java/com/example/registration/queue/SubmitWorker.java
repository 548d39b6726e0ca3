package com.example.registration.queue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.example.registration.Config;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Drains the local queue to ser2.php. Network-constrained, exponential backoff.
 * Sends a plain application/x-www-form-urlencoded POST via HttpURLConnection.
 */
public class SubmitWorker extends Worker {

    private static final String TAG = "SubmitWorker";
    private static final String ENDPOINT = Config.BASE_URL + "ser2.php";
    private static final int CONNECT_TIMEOUT_MS = 12_000;
    private static final int READ_TIMEOUT_MS    = 12_000;
    private static final int BATCH = 25;
    private static final int MAX_ATTEMPTS = 8;

    // Broadcast contract
    public static final String ACTION_SCAN_RESULT  = "com.example.registration.SCAN_RESULT";
    public static final String ACTION_QUEUE_CHANGED = "com.example.registration.QUEUE_CHANGED";
    public static final String EXTRA_COUNT      = "count";
    public static final String EXTRA_SENT       = "sent";
    public static final String EXTRA_DUPLICATE  = "duplicate";
    public static final String EXTRA_FAILED     = "failed";
    public static final String EXTRA_SERIAL     = "serial";
    public static final String EXTRA_OUTCOME    = "outcome";
    public static final String EXTRA_DETAIL     = "detail";

    public SubmitWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public Result doWork() {
        QueueDbHelper db = QueueDbHelper.get(getApplicationContext());
        List<PendingScan> batch = db.getDueForSync(BATCH);
        if (batch.isEmpty()) return Result.success();

        boolean anyTransientFailure = false;
        int nSent = 0, nDuplicate = 0, nFailed = 0;
        int nTerminal = 0;                // items that reached a per-item terminal state
        String lastSerial = null, lastOutcome = null, lastDetail = null;

        do {
            for (PendingScan p : batch) {
                if (isStopped()) break;   // a newer sync replaced this one: it takes the rest
                db.markSending(p.id);

                ServerResult r = post(p);
                String outcome = null;      // non-null => tally + (if 1 in batch) surface lastX
                switch (r.outcome) {
                    case SUCCESS:
                        db.markSent(p.id);
                        outcome = "success"; nSent++;
                        break;
                    case DUPLICATE:
                        db.markSent(p.id);
                        outcome = "duplicate"; nDuplicate++;
                        break;
                    case DEACTIVATED:
                        db.markAttemptFailed(p.id, p.attempts, r.detail, p.attempts + 1); // -> permanent now
                        outcome = "deactivated"; nFailed++;
                        break;
                    case CLIENT_ERROR:
                        db.markAttemptFailed(p.id, p.attempts, r.detail, p.attempts + 1);
                        outcome = "error"; nFailed++;
                        break;
                    case TRANSIENT_FAILURE:
                    default:
                        db.markAttemptFailed(p.id, p.attempts, r.detail, MAX_ATTEMPTS);
                        if (p.attempts + 1 >= MAX_ATTEMPTS) {
                            nFailed++; outcome = "error";   // wrote PERMANENT -> terminal
                        } else {
                            anyTransientFailure = true;     // still FAILED -> retry, not terminal
                        }
                        break;
                }

                if (outcome != null) {
                    nTerminal++;
                    lastSerial = p.serial; lastOutcome = outcome; lastDetail = r.detail;
                }
            }
            // A full batch may have more due rows behind it: drain those too, unless a
            // send failed transiently (backoff applies) or a newer sync took over.
        } while (!anyTransientFailure && !isStopped() && batch.size() == BATCH
                && !(batch = db.getDueForSync(BATCH)).isEmpty());

        // Tell any open screen to refresh its queue view + badge.
        broadcastChanged();

        // Deliver result feedback via a broadcast restricted to this package.
        // count is always present (1 = per-item detail; >1 = batch summary, counts only)
        // so the UI can tell them apart.
        // Only broadcast when at least one item reached a terminal state so a pure
        // transient retry stays silent.
        if (nTerminal > 0) {
            broadcastResult(nTerminal, nSent, nDuplicate, nFailed,
                    lastSerial, lastOutcome, lastDetail);
        }

        // Opportunistically trim sent rows older than a week so the file never grows unbounded.
        db.purgeSentBefore(System.currentTimeMillis() - (7L * 24 * 60 * 60 * 1000));

        return anyTransientFailure ? Result.retry() : Result.success();
    }

    private void broadcastChanged() {
        try {
            Intent i = new Intent(ACTION_QUEUE_CHANGED);
            i.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(i);
        } catch (Exception ignored) { }
    }

    private void broadcastResult(int count, int nSent, int nDuplicate, int nFailed,
                                 String serial, String outcome, String detail) {
        try {
            Intent i = new Intent(ACTION_SCAN_RESULT);
            i.setPackage(getApplicationContext().getPackageName()); // restrict to our app
            i.putExtra(EXTRA_COUNT, count);                         // 1 = detail, >1 = summary
            i.putExtra(EXTRA_SENT, nSent);
            i.putExtra(EXTRA_DUPLICATE, nDuplicate);
            i.putExtra(EXTRA_FAILED, nFailed);
            if (count == 1) {                                       // per-item fields only for single
                i.putExtra(EXTRA_SERIAL, serial);
                i.putExtra(EXTRA_OUTCOME, outcome);
                i.putExtra(EXTRA_DETAIL, detail);
            }
            getApplicationContext().sendBroadcast(i);
        } catch (Exception ignored) { }
    }

    // ---- HTTP ----

    enum Outcome { SUCCESS, DUPLICATE, DEACTIVATED, CLIENT_ERROR, TRANSIENT_FAILURE }

    static class ServerResult {
        Outcome outcome;
        String detail;
        ServerResult(Outcome o, String d) { outcome = o; detail = d; }
    }

    private ServerResult post(PendingScan p) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(ENDPOINT);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");

            String body = "serial="  + URLEncoder.encode(nz(p.serial), "UTF-8")
                        + "&Id_no="  + URLEncoder.encode(nz(p.idNo), "UTF-8")
                        + "&company=" + URLEncoder.encode(nz(p.company), "UTF-8")
                        + "&van="    + URLEncoder.encode(nz(p.van), "UTF-8");

            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                out.writeBytes(body);
                out.flush();
            }

            int code = conn.getResponseCode();
            String text = readAll(conn, code);
            String t = (text == null) ? "" : text.toLowerCase();

            if (code >= 500) {
                return new ServerResult(Outcome.TRANSIENT_FAILURE, "HTTP " + code);
            }
            if (t.contains("serial submitted successfully")) {
                return new ServerResult(Outcome.SUCCESS, null);
            }
            if (t.contains("serial already exists") || t.contains("duplicate")) {
                return new ServerResult(Outcome.DUPLICATE, "already submitted");
            }
            if (t.contains("deactivated")) {
                return new ServerResult(Outcome.DEACTIVATED, "account deactivated");
            }
            if (code >= 400) {
                return new ServerResult(Outcome.CLIENT_ERROR, "HTTP " + code + ": " + truncate(text, 120));
            }
            return new ServerResult(Outcome.TRANSIENT_FAILURE, truncate(text, 120));

        } catch (Exception e) {
            Log.w(TAG, "post failed: " + e.getMessage());
            return new ServerResult(Outcome.TRANSIENT_FAILURE, e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String readAll(HttpURLConnection conn, int code) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                code >= 400 ? conn.getErrorStream() : conn.getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) sb.append(line).append('\n');
            return sb.toString().trim();
        } catch (Exception e) {
            return null; // missing stream is fine; the status code still drives the branches
        }
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static String truncate(String s, int n) {
        if (s == null) return "";
        return s.length() <= n ? s : s.substring(0, n) + "…";
    }
}
