/*
 * Shows a BA's scanned-serial report. It fetches JSON from Config.REPORT_URL plus the stored user
 * id and parses it into string-array rows in renderReport. It also caches the raw payload in
 * SharedPreferences, so the same renderer can redraw it when the device is offline or the request
 * fails. From there the rows go two ways: applyFilter narrows them by status chip and digit-only
 * search into shownRows, which the list adapter and the tap-to-detail dialog both read, while
 * exportDataToPdf writes every row, unfiltered, to an A4 PDF under Downloads and offers to open
 * it. The state these methods share is reportRows, dataList, shownRows, activeFilter and
 * searchQuery, and the adapter must exist before the first load because renderReport calls
 * applyFilter, which notifies it.
 */
package com.example.registration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.registration.utils.NetworkUtils;
import com.example.registration.utils.PermissionUtils;
import com.example.registration.utils.SerialFormat;
import com.example.registration.utils.ToastUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity that keeps every piece of report state in instance fields, so each reload, filter
 * change or export works on whatever renderReport last parsed.
 */
public class progress extends AppCompatActivity {

    /**
     * Each constant ties a filter chip's view id to its label, the exact status string a row must
     * carry to pass the filter, and the JSON key of its count. TOTAL has a null status, so
     * checking its chip clears the status filter. The order of values() is the order in which chip
     * labels are written.
     */
    private enum Bucket {
        TOTAL(R.id.chipTotal, "Total", null, "total"),
        QUALITY(R.id.chipQuality, "Quality", "Quality", "quality"),
        NOT_QUALITY(R.id.chipNotQuality, "Not Quality", "Not Quality", "not_quality"),
        NO_MATCH(R.id.chipNoMatch, "No Match", "No Match", "no_match"),
        FRAUD(R.id.chipFraud, "Fraud", "Fraud", "fraud");

        final int chipId;
        final String label;
        final String status;   // cleaned status to filter by; null = all
        final String countKey; // JSON count field

        Bucket(int chipId, String label, String status, String countKey) {
            this.chipId = chipId;
            this.label = label;
            this.status = status;
            this.countKey = countKey;
        }
    }

    /**
     * One display string per parsed row, such as "3)  12345  —  Quality". Only its emptiness (the
     * export guard) and its size (the Total chip fallback) are read in this class.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Filled by renderReport in response order and never filtered itself; applyFilter and the PDF
     * export both read from it. Index 1 is always one of Quality, Not Quality, No Match or Fraud,
     * because renderReport sets it through cleanStatus or the fraud flag.
     */
    private ArrayList<String[]> reportRows = new ArrayList<>(); // {serial, status, scannedAt, activatedAt, airtime, bundles, reason}
    private static final String TAG = "ProgressActivity";

    private SecurePreferences securePreferences;
    private NetworkUtils networkUtils;

    // View Components
    private MaterialToolbar toolbar;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView tvOffline;
    private TextView tvEmpty;
    private SwipeRefreshLayout swipeRefresh;
    private ChipGroup filterChips;

    // List state
    private ReportRowAdapter adapter;
    /**
     * When non-null, holds a Bucket status that must equal a row's index 1 exactly for the row to
     * show.
     */
    private String activeFilter = null; // null = All
    /**
     * Holds digits only, because onQueryTextChange strips everything else; an empty string matches
     * every row.
     */
    private String searchQuery = "";

    // Last-synced report cache, keyed by BA id — serials the BA actually saw.
    private static final String CACHE_PREFS = "report_cache";

    // Filtered rows currently shown in the list — what a row click opens, so
    // search/filter never shifts which serial a tap maps to.
    private final ArrayList<String[]> shownRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the preference and network singletons are fetched first because
        // initializeViews reads user_name and user_van, and the adapter is built before loadReport
        // can call applyFilter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        securePreferences = SecurePreferences.getInstance(this);
        networkUtils = NetworkUtils.getInstance(this);

        initializeViews();
        setupToolbarMenu();
        // Pulling to refresh reruns the same load path, which clears the swipe spinner on every
        // exit: offline, missing id, success and error.
        swipeRefresh.setOnRefreshListener(this::loadReport);
        loadReport();
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.lst);
        progressBar = findViewById(R.id.progressBar2);
        tvOffline = findViewById(R.id.tvOffline);
        tvEmpty = findViewById(R.id.tvEmpty);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        filterChips = findViewById(R.id.filterChips);

        // The adapter keeps a reference to shownRows itself, so applyFilter changes the list in
        // place and calls notifyDataSetChanged to refresh the view.
        adapter = new ReportRowAdapter(this, shownRows);
        listView.setAdapter(adapter);

        // Read the BA header details from SecurePreferences
        String baName = securePreferences.getString("user_name", "");

        String baVan = securePreferences.getString("user_van", "");

        // Set header
        ((TextView) findViewById(R.id.tvName)).setText(baName);
        TextView tvVan = findViewById(R.id.tvVan);
        tvVan.setText(baVan);
        // The VAN line is hidden when no VAN is stored, so the header shows no blank row.
        tvVan.setVisibility(TextUtils.isEmpty(baVan) ? View.GONE : View.VISIBLE);

        toolbar.setNavigationOnClickListener(v -> finish());

        // Chip labels start without counts; renderReport updates them.
        for (Bucket b : Bucket.values()) {
            ((Chip) findViewById(b.chipId)).setText(b.label);
        }

        // Status filter
        filterChips.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // Only the first checked id is used. An empty selection means nothing is checked and
            // is treated as All, and checking the Total chip also gives null through statusOfChip.
            activeFilter = checkedIds.isEmpty() ? null : statusOfChip(checkedIds.get(0));
            applyFilter();
        });

        // Tap a row to see its breakdown.
        listView.setOnItemClickListener((parent, view, position, id) -> showSerialDetail(position));
    }

    private void setupToolbarMenu() {
        toolbar.inflateMenu(R.menu.menu_progress);

        // Numeric input here, together with the digit stripping below, keeps the query comparable
        // to raw serials.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQueryHint(getString(R.string.search_hint));
        search.setInputType(InputType.TYPE_CLASS_NUMBER);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }

            @Override
            public boolean onQueryTextChange(String newText) {
                // For example, typing "0712 34" gives the query "071234". A null query becomes ""
                // so the isEmpty check in applyFilter still holds.
                searchQuery = newText == null ? "" : newText.replaceAll("[^0-9]", "");
                applyFilter();
                return true;
            }
        });
        toolbar.getMenu().findItem(R.id.action_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) { return true; }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action clears the query, so the list goes back to just the
                // status filter.
                searchQuery = "";
                applyFilter();
                return true;
            }
        });

        // Returning true consumes clicks on the two handled items; any other item returns false
        // and falls through.
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_download) {
                downloadPdf();
                return true;
            } else if (id == R.id.action_explainer) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(R.string.explainer_title)
                        .setMessage(R.string.explainer_body)
                        .setPositiveButton("Got it", null)
                        .show();
                return true;
            }
            return false;
        });
    }

    /**
     * Loads the report from the network when online, refreshing the last-synced
     * cache; falls back to the cached report (with an "offline" banner) when
     * there is no connectivity or the request fails.
     */
    private void loadReport() {
        // With no network the request is skipped entirely and the cache is rendered. The swipe
        // spinner is cleared here because no network callback will run to clear it.
        if (!networkUtils.isNetworkAvailable()) {
            showCachedReport("No internet — showing your last synced serials");
            swipeRefresh.setRefreshing(false);
            return;
        }
        // The centre progress bar is shown only when the swipe indicator is not already spinning,
        // so just one loader is visible at a time.
        if (!swipeRefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        fetchReport();
    }

    private void downloadPdf() {
        // dataList is empty both before any report has rendered and when the report had zero rows;
        // in either case the export is refused.
        if (dataList.isEmpty()) {
            ToastUtils.showWarningToast(this,"No data to download");
            return;
        }

        // On API 29+ export directly; older versions request storage permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                exportDataToPdf();
            } catch (IOException e) {
                Log.e(TAG, "Error exporting data", e);
                ToastUtils.showErrorToast(this, "Error exporting data");
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The outcome arrives through this callback. onRequestPermissionsResult below hands
            // the raw grant arrays to PermissionUtils.
            PermissionUtils.requestPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    try {
                        exportDataToPdf();
                    } catch (IOException e) {
                        Log.e(TAG, "Error exporting data", e);
                        ToastUtils.showErrorToast(progress.this, "Error exporting data");
                    }
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // A permanently denied permission sends the user to app settings through a
                    // dialog; an ordinary denial only shows a toast.
                    if (PermissionUtils.isPermissionPermanentlyDenied(progress.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionSettingsDialog();
                    } else {
                        ToastUtils.showErrorToast(progress.this, "Storage permission is required to download data");
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded to PermissionUtils after the superclass has handled
        // it.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a dialog explaining the permission is needed and how to enable it in settings
     */
    private void showPermissionSettingsDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Storage permission is required. Please enable it in app settings.")
                .setPositiveButton("Open Settings", (dialog, which) -> PermissionUtils.openAppSettings(this))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void fetchReport() {
        String userId = securePreferences.getString("user_id", "");
        // Without a user id no URL can be built, so both loaders that loadReport may have started
        // are cleared before returning.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showErrorToast(this, "User ID not found");
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            return;
        }

        // The trimmed id is appended directly to REPORT_URL; no separator is added here.
        String url = Config.REPORT_URL + userId.trim();

        networkUtils.makeGetRequest(url, new NetworkUtils.ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // The whole payload is cached, not just the rows, so the chip counts also come
                // back when it is replayed offline.
                renderReport(response);
                tvOffline.setVisibility(View.GONE);
                // Cache the serials the BA actually saw, for offline viewing later.
                saveReportCache(securePreferences.getString("user_id", ""), response);
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // A cached report is shown if one exists. The server error toast appears only when
                // showCachedReport returns false, and that method has already shown its own
                // warning when there is no cache.
                if (!showCachedReport("Couldn't reach server — showing your last synced serials")) {
                    ToastUtils.showErrorToast(progress.this, "Error: " + errorMessage);
                }
            }
        });
    }

    /**
     * Draws the report (rows + campaign buckets) from a JSON payload — used both
     * for the live response and for the cached copy shown when offline.
     */
    private void renderReport(JSONObject response) {
        try {
            // A missing or non-array "result" throws before the lists are cleared, so the rows
            // already on screen stay and an error toast is shown.
            JSONArray dataArray = response.getJSONArray("result");
            dataList.clear();
            reportRows.clear();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);
                boolean isFraud = item.optBoolean("fraud", false);

                // Resolve the raw serial: prefer the explicit field, else strip the
                // "  [FRAUD]" suffix from `name` on fraud rows.
                String serial = item.optString("serial", "");
                // When the explicit serial is absent, the name is used. On fraud rows the suffix
                // is stripped, so a name of "12345  [FRAUD]" gives "12345". getString throws if
                // name is missing as well.
                if (serial.isEmpty()) {
                    serial = item.getString("name");
                    if (isFraud) {
                        serial = serial.replace("  [FRAUD]", "").trim();
                    }
                }

                // Fraud rows get their own "Fraud" status.
                String status = isFraud ? "Fraud" : cleanStatus(item.getString("amt"));

                // Flat row list, used for the empty check and the Total fallback count.
                dataList.add((i + 1) + ")  " + serial + "  —  " + status);

                // Structured row for the Material list + detail dialog.
                // {serial, status, scannedAt, activatedAt, airtime, bundles, reason}
                reportRows.add(new String[]{serial, status,
                        item.optString("scanned_at", ""),
                        item.optString("activated_at", ""),
                        item.optString("airtime", ""),
                        item.optString("bundles", ""),
                        item.optString("reason", "")});
            }

            // Apply the current filter/search to the (re)rendered rows.
            applyFilter();

            // Chip counts from the response; Total falls back to the row count.
            NumberFormat grouped = NumberFormat.getInstance(Locale.getDefault());
            for (Bucket b : Bucket.values()) {
                // When a count key is absent, Total falls back to the parsed row count and every
                // other bucket shows 0. For example, three rows and no count fields give "Total
                // 3" but "Quality  0", even if all three rows are Quality.
                int count = response.optInt(b.countKey, b == Bucket.TOTAL ? dataList.size() : 0);
                ((Chip) findViewById(b.chipId)).setText(b.label + "  " + grouped.format(count));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing report response", e);
            ToastUtils.showErrorToast(progress.this, "Error parsing data");
        }
    }

    /** Persists the latest report payload for the BA so it can be shown offline. */
    private void saveReportCache(String userId, JSONObject response) {
        // Nothing is stored without an id. Both keys carry the id as a suffix, so different BAs on
        // one device keep separate caches, and each save replaces that BA's previous copy.
        if (TextUtils.isEmpty(userId)) return;
        getSharedPreferences(CACHE_PREFS, MODE_PRIVATE).edit()
                .putString("json_" + userId, response.toString())
                .putLong("time_" + userId, System.currentTimeMillis())
                .apply();
    }

    /**
     * Renders the last-synced report for the current BA with an offline banner.
     * @return true if a cached report was available and shown.
     */
    private boolean showCachedReport(String reason) {
        String userId = securePreferences.getString("user_id", "");
        SharedPreferences p = getSharedPreferences(CACHE_PREFS, MODE_PRIVATE);
        String json = p.getString("json_" + userId, null);
        // With no cache the offline banner is hidden and the method returns false, so the caller
        // can decide whether to show its own error.
        if (TextUtils.isEmpty(json)) {
            tvOffline.setVisibility(View.GONE);
            ToastUtils.showWarningToast(this, "No offline data yet — connect to the internet once to load your serials.");
            return false;
        }
        try {
            // The cache goes through the same renderer as live data, so filters, search and chip
            // counts behave the same offline.
            renderReport(new JSONObject(json));
            long t = p.getLong("time_" + userId, 0L);
            // A missing timestamp reads back as 0 and is shown as "earlier" instead of a formatted
            // time.
            String when = t > 0
                    ? new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
                    .format(new Date(t))
                    : "earlier";
            tvOffline.setText("⚠  Offline — showing last synced " + when);
            tvOffline.setVisibility(View.VISIBLE);
            ToastUtils.showInfoToast(this, reason);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "Error reading cached report", e);
            // A cache that no longer parses is logged and reported as unavailable. fetchReport
            // then shows its error toast, while loadReport's offline path ignores the result.
            return false;
        }
    }

    /** Maps a filter chip to the status it filters by; null = All. */
    private String statusOfChip(int checkedId) {
        // Both the Total chip and an unknown id give null, which applyFilter treats as All.
        for (Bucket b : Bucket.values()) {
            if (b.chipId == checkedId) return b.status;
        }
        return null;
    }

    /** Rebuilds the visible rows from the active status filter + search query. */
    private void applyFilter() {
        shownRows.clear();
        for (String[] r : reportRows) {
            // Status must match exactly, while search is a substring match on the raw serial, so
            // the query "345" matches "12345".
            boolean matchesStatus = activeFilter == null || activeFilter.equals(r[1]);
            boolean matchesSearch = searchQuery.isEmpty() || r[0].contains(searchQuery);
            if (matchesStatus && matchesSearch) shownRows.add(r);
        }
        adapter.notifyDataSetChanged();

        // This separates "nothing matches your filter" from "no serials at all", so the empty
        // message can fit the situation.
        boolean filtering = activeFilter != null || !searchQuery.isEmpty();
        tvEmpty.setText(filtering ? R.string.report_empty_filtered : R.string.report_empty);
        tvEmpty.setVisibility(shownRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens a dialog with the tapped serial's full breakdown. */
    private void showSerialDetail(int position) {
        // The position is an index into shownRows, the same list the adapter draws, so a tap
        // always opens the row that was tapped even after filtering. Out-of-range positions are
        // ignored.
        if (position < 0 || position >= shownRows.size()) return;
        String[] r = shownRows.get(position);
        // {serial, status, scannedAt, activatedAt, airtime, bundles, reason}
        String serial = r[0], status = r[1];
        // The length guards let shorter arrays still open; rows built by renderReport always have
        // seven entries.
        String scanned = r.length > 2 ? r[2] : "";
        String activatedAt = r.length > 3 ? r[3] : "";
        String airtime = r.length > 4 ? r[4] : "";
        String bundles = r.length > 5 ? r[5] : "";
        String reason = r.length > 6 ? r[6] : "";

        StringBuilder msg = new StringBuilder();
        msg.append("Status\n").append(status).append("\n\n");
        msg.append("Scanned\n").append(TextUtils.isEmpty(scanned) ? "—" : scanned).append("\n\n");
        msg.append("Activated\n")
                .append(TextUtils.isEmpty(activatedAt) ? "Not activated" : prettyDate(activatedAt)).append("\n\n");
        msg.append("Airtime\n").append(TextUtils.isEmpty(airtime) ? "—" : "KSh " + airtime).append("\n\n");
        msg.append("Bundles\n").append(TextUtils.isEmpty(bundles) ? "—" : "KSh " + bundles);
        if (!TextUtils.isEmpty(reason)) {
            // The fraud reason section is added only when the row carries a reason.
            msg.append("\n\nFraud reason\n").append(reason);
        }

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(SerialFormat.pretty(serial))
                .setMessage(msg.toString())
                .setPositiveButton("Close", null)
                .show();
    }

    /** Formats a backend YYYYMMDD activation date as "dd MMM yyyy"; passes through anything else. */
    private String prettyDate(String raw) {
        // Only a value of exactly eight digits is parsed. Anything with separators, another length
        // or a null is returned unchanged.
        if (raw == null || raw.length() != 8 || !TextUtils.isDigitsOnly(raw)) return raw;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into a later date instead of failing the parse.
            Date d = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(raw);
            if (d != null) {
                return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(d);
            }
        } catch (Exception ignored) { /* fall through to raw */ }
        return raw;
    }

    /**
     * Opens the generated PDF directly in a PDF viewer. Falls back to a share
     * sheet on devices with no PDF viewer installed.
     */
    private void openPdf(File file) {
        try {
            // The file is exposed as a content URI through FileProvider under the authority
            // package name plus ".fileprovider", which must match the provider's declared
            // authority.
            Uri uri = FileProvider.getUriForFile(
                    this, getPackageName() + ".fileprovider", file);

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(uri, "application/pdf");
            // The read grant lets the receiving viewer open the URI, and NEW_TASK starts the
            // viewer in its own task.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
        } catch (android.content.ActivityNotFoundException e) {
            // No PDF viewer installed — give the user a "Open with..." chooser.
            try {
                // The fallback builds the URI again and offers a send chooser; any failure here
                // ends in a toast.
                Uri uri = FileProvider.getUriForFile(
                        this, getPackageName() + ".fileprovider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Open report with"));
            } catch (Exception ignored) {
                ToastUtils.showErrorToast(this, "No app available to open PDFs");
            }
        } catch (Exception e) {
            // Any other failure, such as getUriForFile rejecting a path outside the provider's
            // configured roots, is logged, and the exception's class name is shown to the user.
            Log.e(TAG, "Error opening PDF: " + file.getAbsolutePath(), e);
            ToastUtils.showErrorToast(this, "Couldn't open: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Generates a branded A4 report: the BA's info, a scorecard of the campaign
     * buckets, and the full scanned-serial table — written to Downloads/BAS_Reports.
     */
    private void exportDataToPdf() throws IOException {
        String userId = securePreferences.getString("user_id", "");
        String userName = securePreferences.getString("user_name", "");
        String userVan = securePreferences.getString("user_van", "");
        String userPhone = securePreferences.getString("user_phone", "");

        // The spinner is shown for the whole generation and hidden on both the success and failure
        // paths.
        progressBar.setVisibility(View.VISIBLE);
        // A4 with margins of 36 points on the left and right and 40 points on the top and bottom.
        Document document = new Document(PageSize.A4, 36, 36, 40, 40);
        FileOutputStream pdfOut = null;

        try {
            // Three separate timestamps are taken: a compact one for the file name, one for the
            // title and report date, and one with the time for the "Generated" entries.
            String fileDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            String niceDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
            String generatedAt = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date());
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File outputDir = new File(downloadDir, "BAS_Reports");
            // Everything thrown inside this try, including this directory failure, is caught
            // below. The IOException this method declares can only come from closing the stream in
            // the catch block.
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                throw new IOException("Failed to create directory");
            }
            // The name has one file per day per user id, so exporting twice on the same day
            // overwrites the earlier file, because FileOutputStream truncates it.
            File outputFile = new File(outputDir, "BAS_Report_" + fileDate + "_" + userId + ".pdf");

            pdfOut = new FileOutputStream(outputFile);
            // The writer binds the document to the stream and must be attached before open().
            PdfWriter.getInstance(document, pdfOut);
            document.open();
            document.addTitle("BAS Report - " + niceDate);
            document.addCreator("BAS App");

            // Brand-matched palette.
            final BaseColor BRAND = new BaseColor(15, 118, 110);   // #0F766E
            final BaseColor BRAND_DK = new BaseColor(11, 83, 78);   // #0B534E
            final BaseColor INK = new BaseColor(31, 41, 55);        // #1F2937
            final BaseColor MUTED = new BaseColor(107, 114, 128);   // #6B7280
            final BaseColor LINE = new BaseColor(229, 231, 235);    // #E5E7EB
            final BaseColor ZEBRA = new BaseColor(246, 248, 249);   // #F6F8F9
            final BaseColor GREEN = new BaseColor(21, 128, 61);
            final BaseColor RED = new BaseColor(185, 28, 28);
            final BaseColor GRAY = new BaseColor(107, 114, 128);

            Font fTitle = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, BaseColor.WHITE);
            Font fSub = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, new BaseColor(199, 238, 233));
            Font fLabel = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL, MUTED);
            Font fValue = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, INK);
            Font fSection = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, INK);
            Font fTh = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.WHITE);
            Font fTd = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, INK);
            Font fFoot = new Font(Font.FontFamily.HELVETICA, 8, Font.ITALIC, MUTED);

            //  Header
            PdfPTable header = new PdfPTable(1);
            header.setWidthPercentage(100);
            PdfPCell band = new PdfPCell();
            band.setBackgroundColor(BRAND);
            band.setBorder(Rectangle.NO_BORDER);
            band.setPadding(14);
            band.addElement(new Paragraph("BAS Sales Report", fTitle));
            Paragraph pSub = new Paragraph(
                    userName + (TextUtils.isEmpty(userVan) ? "" : "   ·   " + userVan), fSub);
            pSub.setSpacingBefore(3);
            band.addElement(pSub);
            header.addCell(band);
            header.setSpacingAfter(12);
            document.add(header);

            //  BA info card
            PdfPTable info = new PdfPTable(4);
            info.setWidthPercentage(100);
            info.setWidths(new float[]{1.1f, 2f, 1.1f, 2f});
            addKv(info, "BA ID", TextUtils.isEmpty(userId) ? "—" : userId, fLabel, fValue, LINE);
            addKv(info, "Phone", TextUtils.isEmpty(userPhone) ? "—" : userPhone, fLabel, fValue, LINE);
            addKv(info, "Report Date", niceDate, fLabel, fValue, LINE);
            addKv(info, "Generated", generatedAt, fLabel, fValue, LINE);
            info.setSpacingAfter(14);
            document.add(info);

            // ── Scorecard ──
            int q = 0, nq = 0, nm = 0, fr = 0;
            for (String[] r : reportRows) {
                if ("Quality".equals(r[1])) q++;
                else if ("Not Quality".equals(r[1])) nq++;
                else if ("Fraud".equals(r[1])) fr++;
                else nm++;
            }
            // Five equal columns for five tiles, filling exactly one row.
            PdfPTable cards = new PdfPTable(5);
            cards.setWidthPercentage(100);
            cards.setWidths(new float[]{1, 1, 1, 1, 1});
            cards.setSpacingAfter(16);
            cards.addCell(statCard("Total Scanned", reportRows.size(), INK, LINE));
            cards.addCell(statCard("Quality", q, GREEN, LINE));
            cards.addCell(statCard("Not Quality", nq, RED, LINE));
            cards.addCell(statCard("No Match", nm, GRAY, LINE));
            cards.addCell(statCard("Fraud", fr, RED, LINE));
            document.add(cards);

            //  Serial table
            Paragraph section = new Paragraph("Scanned Serials", fSection);
            section.setSpacingAfter(6);
            document.add(section);

            PdfPTable table = new PdfPTable(3);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{0.6f, 3.3f, 1.4f});
            table.setHeaderRows(1); // repeat header on every page
            table.addCell(thCell("#", fTh, BRAND_DK, Element.ALIGN_CENTER));
            table.addCell(thCell("Serial Number", fTh, BRAND_DK, Element.ALIGN_LEFT));
            table.addCell(thCell("Status", fTh, BRAND_DK, Element.ALIGN_CENTER));

            // Numbering starts at 1 and runs over all rows, whatever filter or search is active on
            // screen.
            int idx = 1;
            for (String[] r : reportRows) {
                // Even-numbered rows get the zebra tint and odd-numbered rows stay white.
                BaseColor bg = (idx % 2 == 0) ? ZEBRA : BaseColor.WHITE;
                table.addCell(tdCell(String.valueOf(idx), fTd, bg, LINE, Element.ALIGN_CENTER));
                table.addCell(tdCell(r[0], fTd, bg, LINE, Element.ALIGN_LEFT));
                // Only Quality and Not Quality get their own colours in the table; Fraud and No
                // Match are both drawn gray.
                BaseColor sc = "Quality".equals(r[1]) ? GREEN
                        : "Not Quality".equals(r[1]) ? RED : GRAY;
                table.addCell(tdCell(r[1], new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, sc),
                        bg, LINE, Element.ALIGN_CENTER));
                idx++;
            }
            document.add(table);

            //  Footer
            Paragraph footer = new Paragraph(
                    "Generated by the BAS app on " + generatedAt + ".", fFoot);
            footer.setSpacingBefore(16);
            document.add(footer);

            // Closing finishes the PDF before the dialog appears, so choosing Open shows the
            // complete file.
            document.close();
            progressBar.setVisibility(View.GONE);
            ToastUtils.showSuccessToast(this, "Report saved");

            // Offer to open it in a viewer right away.
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Report saved to Downloads/BAS_Reports.")
                    .setPositiveButton("Open", (dialog, which) -> openPdf(outputFile))
                    .setNegativeButton("Close", null)
                    .show();

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "Error exporting data to PDF", e);
            ToastUtils.showErrorToast(this, "Error creating PDF: " + e.getMessage());
            // On failure the output stream is closed if it had been opened.
            if (pdfOut != null) pdfOut.close();
        }
    }

    /** Normalises backend status strings (e.g. "--Quality--", "notQuality") to stable labels. */
    private String cleanStatus(String amt) {
        // For example, "--Quality--" becomes "quality" and maps to Quality, "notQuality" maps to
        // Not Quality, and anything else, including "", maps to No Match. "not" is tested first,
        // so the two prefixes cannot both match.
        if (amt == null) return "No Match";
        String a = amt.replace("--", "").trim().toLowerCase(Locale.getDefault());
        if (a.startsWith("not")) return "Not Quality";
        if (a.startsWith("quality")) return "Quality";
        return "No Match";
    }

    // ── PDF table helpers ──────────────────────────────────────────────

    /** Label/value cell with a bottom rule, used in the BA info card. */
    private void addKv(PdfPTable t, String label, String value, Font fLabel, Font fValue, BaseColor line) {
        // Only the bottom border is drawn, giving a hairline under each label/value pair.
        PdfPCell c = new PdfPCell();
        c.setBorder(Rectangle.BOTTOM);
        c.setBorderColor(line);
        c.setPaddingTop(4);
        c.setPaddingBottom(6);
        c.addElement(new Paragraph(label.toUpperCase(Locale.getDefault()), fLabel));
        Paragraph v = new Paragraph(value, fValue);
        v.setSpacingBefore(1);
        c.addElement(v);
        t.addCell(c);
    }

    /** A KPI tile: big number on top of a small label. */
    private PdfPCell statCard(String label, int value, BaseColor accent, BaseColor line) {
        // A boxed tile holding a large coloured number above a small gray uppercase label, both
        // centred.
        PdfPCell c = new PdfPCell();
        c.setBorder(Rectangle.BOX);
        c.setBorderColor(line);
        c.setPadding(10);
        Paragraph num = new Paragraph(String.valueOf(value),
                new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD, accent));
        num.setAlignment(Element.ALIGN_CENTER);
        Paragraph lab = new Paragraph(label.toUpperCase(Locale.getDefault()),
                new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL, new BaseColor(107, 114, 128)));
        lab.setAlignment(Element.ALIGN_CENTER);
        lab.setSpacingBefore(2);
        c.addElement(num);
        c.addElement(lab);
        return c;
    }

    /** Header cell for the serial table. */
    private PdfPCell thCell(String text, Font font, BaseColor bg, int align) {
        // Header cells have no border and take their fill from bg.
        PdfPCell c = new PdfPCell(new Phrase(text, font));
        c.setBackgroundColor(bg);
        c.setHorizontalAlignment(align);
        c.setPadding(7);
        c.setBorder(Rectangle.NO_BORDER);
        return c;
    }

    /** Body cell for the serial table (zebra striped, hairline borders). */
    private PdfPCell tdCell(String text, Font font, BaseColor bg, BaseColor line, int align) {
        // Body cells have thin borders in the line colour and are vertically centred, so rows of
        // different heights stay aligned.
        PdfPCell c = new PdfPCell(new Phrase(text, font));
        c.setBackgroundColor(bg);
        c.setHorizontalAlignment(align);
        c.setVerticalAlignment(Element.ALIGN_MIDDLE);
        c.setPadding(6);
        c.setBorderColor(line);
        c.setBorderWidth(0.5f);
        return c;
    }

    /**
     * One scanned-serial row: position, formatted serial, status pill.
     * Reads directly from the filtered rows list so numbering is dense (1,2,3…).
     */
    private static class ReportRowAdapter extends BaseAdapter {
        /**
         * The adapter reads rows live, so whoever owns the list must call notifyDataSetChanged
         * after changing it.
         */
        private final Context ctx;
        private final List<String[]> rows;
        private final LayoutInflater inflater;

        ReportRowAdapter(Context ctx, List<String[]> rows) {
            this.ctx = ctx;
            // This keeps the caller's list itself, not a copy; the activity passes shownRows here.
            this.rows = rows;
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() { return rows.size(); }

        @Override
        public Object getItem(int position) { return rows.get(position); }

        /**
         * The id is just the position, so it changes whenever the filter changes.
         */
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when offered, so every text and colour below is set on each
            // call; otherwise a recycled row would keep the previous row's pill colour.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.item_report_row, parent, false);
            }
            TextView tvIndex = v.findViewById(R.id.rowIndex);
            TextView tvSerial = v.findViewById(R.id.rowSerial);
            TextView tvStatus = v.findViewById(R.id.rowStatus);

            String[] row = rows.get(position);
            String serial = row[0];
            String status = row[1];

            tvIndex.setText(String.valueOf(position + 1));
            tvSerial.setText(SerialFormat.pretty(serial));
            tvStatus.setText(status);

            // Status pill colours.
            int bg, fg;
            if ("Quality".equals(status)) {
                bg = R.color.md_success_container;
                fg = R.color.md_on_success_container;
            } else if ("Not Quality".equals(status)) {
                bg = R.color.md_warning_container;
                fg = R.color.md_on_warning_container;
            } else if ("Fraud".equals(status)) {
                bg = R.color.md_error;
                fg = R.color.md_on_error;
            } else {                              // No Match
                bg = R.color.md_surface_variant;
                fg = R.color.md_on_surface_variant;
            }
            // The colour is applied as a tint over the pill's existing background drawable, so its
            // shape is kept.
            tvStatus.setBackgroundTintList(
                    android.content.res.ColorStateList.valueOf(ContextCompat.getColor(ctx, bg)));
            tvStatus.setTextColor(ContextCompat.getColor(ctx, fg));
            return v;
        }
    }

}
