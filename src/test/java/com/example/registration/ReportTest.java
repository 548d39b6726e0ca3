package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendStub;

public class ReportTest extends AppTestBase {

    static final String Q1 = "89254021000000000010", NQ = "89254021000000000028", FR = "89254021000000000036",
            Q2 = "89254021000000000044", NM = "89254021000000000051";

    private serial scan;

    /** Logs in, submits the serials on the scan screen and syncs them, then opens the report. */
    private progress openReport(String... serials) throws Exception {
        scan = loginAsSeededUser();
        submit(serials);
        return reopen();
    }

    /** The scan screen's report button, waited on until the load settles. */
    private progress reopen() throws Exception {
        scan.findViewById(R.id.floatingActionButton).performClick();
        progress r = (progress) next(scan);
        waitFor(() -> r.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        return r;
    }

    private void submit(String... serials) throws Exception {
        for (String s : serials) {
            ((TextView) scan.findViewById(R.id.serialtxt)).setText(s);
            scan.findViewById(R.id.submit).performClick();
        }
        if (serials.length == 0) return;
        sync();
    }

    private static ListView list(progress r) {
        ListView l = r.findViewById(R.id.lst);
        l.measure(0, 0);
        l.layout(0, 0, 1000, 5000);
        return l;
    }

    /** Shown rows as "serial=status;" in list order. */
    private static String rows(progress r) {
        ListView l = list(r);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getChildCount(); i++) {
            b.append(((TextView) l.getChildAt(i).findViewById(R.id.rowSerial)).getText()).append('=')
                    .append(((TextView) l.getChildAt(i).findViewById(R.id.rowStatus)).getText()).append(';');
        }
        return b.toString();
    }

    private static String text(Object from, int id) {
        View v = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((progress) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void menu(progress r, int item) {
        ((Toolbar) r.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static void search(progress r, String q) {
        ((SearchView) ((Toolbar) r.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView()).setQuery(q, false);
    }

    private void setOnline(boolean online) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    @Test
    public void loadShowsFormattedRowsStatusesAndCounts() throws Exception {
        progress r = openReport(Q1, NQ, FR, Q2, NM);
        assertEquals("89254 02100 00000 00010=Quality;89254 02100 00000 00028=Not Quality;"
                + "89254 02100 00000 00036=Fraud;89254 02100 00000 00044=Quality;89254 02100 00000 00051=No Match;",
                rows(r));
        assertEquals("Total  5|Quality  2|Not Quality  1|No Match  1|Fraud  1", String.join("|",
                text(r, R.id.chipTotal), text(r, R.id.chipQuality), text(r, R.id.chipNotQuality),
                text(r, R.id.chipNoMatch), text(r, R.id.chipFraud)));
    }

    @Test
    public void chipAndSearchFilterTheRows() throws Exception {
        progress r = openReport(Q1, NQ, FR, Q2, NM);
        r.findViewById(R.id.chipQuality).performClick();
        assertEquals("89254 02100 00000 00010=Quality;89254 02100 00000 00044=Quality;", rows(r));
        search(r, "0044");
        assertEquals("89254 02100 00000 00044=Quality;", rows(r));
        search(r, "51");
        assertEquals("", rows(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(r.getString(R.string.report_empty_filtered), text(r, R.id.tvEmpty));
        r.findViewById(R.id.chipQuality).performClick(); // unchecked: all statuses again
        assertEquals("89254 02100 00000 00051=No Match;", rows(r));
    }

    @Test
    public void tappingARowShowsItsBreakdown() throws Exception {
        progress r = openReport(Q1, FR, NM);
        search(r, "36"); // the tap maps to the row shown, not the row at that place unfiltered
        list(r).performItemClick(list(r).getChildAt(0), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("89254 02100 00000 00036", text(d, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(d, android.R.id.message).matches("Status\nFraud\n\nScanned\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n\n"
                + "Activated\n03 Mar 2024\n\nAirtime\nKSh 100\n\nBundles\nKSh 0\n\nFraud reason\nSIM swap before activation"));

        search(r, "51");
        list(r).performItemClick(list(r).getChildAt(0), 0, 0);
        String noMatch = text(ShadowDialog.getLatestDialog(), android.R.id.message);
        assertTrue(noMatch, noMatch.startsWith("Status\nNo Match\n\nScanned\n2")
                && noMatch.endsWith("Activated\nNot activated\n\nAirtime\n—\n\nBundles\n—"));
    }

    @Test
    public void explainerOpensFromTheMenu() throws Exception {
        progress r = openReport();
        menu(r, R.id.action_explainer);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(r.getString(R.string.explainer_body), text(d, android.R.id.message));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        progress r = openReport();
        assertEquals(r.getString(R.string.report_empty), text(r, R.id.tvEmpty));
        submit(FR);
        SwipeRefreshLayout s = r.findViewById(R.id.swipeRefresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        s.setRefreshing(true); // as a pull does before it calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        waitFor(() -> !s.isRefreshing());
        assertEquals("89254 02100 00000 00036=Fraud;", rows(r));
        assertEquals(View.GONE, r.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("Total  1", text(r, R.id.chipTotal));
    }

    @Test
    public void offlineShowsTheLastSyncedCopyWithABanner() throws Exception {
        openReport(Q1, NM);
        setOnline(false);
        progress r = reopen();
        assertEquals("89254 02100 00000 00010=Quality;89254 02100 00000 00051=No Match;", rows(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvOffline).getVisibility());
        assertTrue(text(r, R.id.tvOffline).contains("Offline — showing last synced"));
    }

    @Test
    public void withoutACopyOfflineWarnsAndAnUnreachableServerFallsBackToTheCopy() throws Exception {
        scan = loginAsSeededUser();
        submit(Q2);
        setOnline(false);
        progress r = reopen();
        assertTrue(lastToast().startsWith("No offline data yet"));
        assertEquals("", rows(r));
        assertEquals(View.GONE, r.findViewById(R.id.tvOffline).getVisibility());

        setOnline(true);
        reopen(); // loads, and keeps the copy
        BackendStub.stop();
        r = reopen();
        waitForToast("Couldn't reach server");
        assertEquals("89254 02100 00000 00044=Quality;", rows(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvOffline).getVisibility());
    }

    @Test
    public void downloadWritesThePdfAndOpenHandsItToAViewer() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a device, Downloads sits in external storage (the FileProvider's external-path root)
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        progress r = openReport(Q1, FR, NM);
        menu(r, R.id.action_download);
        String name = "BAS_Report_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                + "_" + ID + ".pdf";
        File pdf = new File(downloads, "BAS_Reports/" + name);
        assertTrue(pdf.exists());
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        String body = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(body, body.contains("# Serial Number Status\n1 " + Q1 + " Quality\n2 " + FR + " Fraud\n3 "
                + NM + " No Match\n"));

        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true); // the button click is posted to the main looper
        Intent view = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.example.registration.fileprovider/bas_reports/" + name, view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadWithNoRowsSaysSo() throws Exception {
        progress r = openReport();
        menu(r, R.id.action_download);
        assertEquals("No data to download", lastToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "BAS_Reports").exists());
    }
}
