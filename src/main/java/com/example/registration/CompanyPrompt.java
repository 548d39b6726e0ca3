/*
 * Gates a flow behind choosing a company. checkThenPrompt re-sends the login request only to read
 * the reply's needs_company flag. When the flag is set, prompt shows a searchable sheet that
 * cannot be closed, filled from a cached or freshly fetched company list; picking an entry posts
 * set_company through save. Most paths, including network failures, end by calling the caller's
 * Done.proceed so the caller is not left waiting; showSheet returns without calling it if the
 * activity is finishing. A stored PREF_CONFIRMED value short-circuits later runs, and
 * setCompanySilently posts the same set_company request with no UI.
 */
package com.example.registration;

import android.app.Activity;
import android.text.TextUtils;

import com.example.registration.utils.NetworkUtils;
import com.example.registration.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one-time company chooser. Asks the server whether the user still has
 * no company and, if so, shows a search sheet that cannot be dismissed until
 * one is chosen.
 *
 * If the server already reports a company, the gate never shows.
 */
public final class CompanyPrompt {

    /**
     * Any non-empty value counts as confirmed; both this class and LoginActivity store "1", which
     * is why the key is public.
     */
    public static final String PREF_CONFIRMED = "company_confirmed_v2";
    /**
     * Company names are stored joined by newlines, so a name containing a newline would read back
     * as two entries.
     */
    private static final String PREF_CACHE = "company_list_cache";

    /**
     * Callback the caller supplies to continue its own flow once the gate is finished or skipped.
     */
    public interface Done { void proceed(); }

    private CompanyPrompt() { }

    /** Run the gate. If a company is still missing, prompts then calls done. */
    public static void checkThenPrompt(final Activity activity, final NetworkUtils net,
            final SecurePreferences prefs, final String idNo, final String phone,
            final Done done) {
        // Skips the server round trip when either credential is missing or the gate was already
        // confirmed; the empty default means the flag was never written.
        if (idNo == null || idNo.isEmpty() || phone == null || phone.isEmpty()
                || !prefs.getString(PREF_CONFIRMED, "").isEmpty()) {
            done.proceed();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("Id_no", idNo);
        params.put("phone", phone);
        net.makePostRequest(Config.BASE_URL + "api2.php?apicall=login", params,
                new NetworkUtils.ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A reply without "user", or without an explicit error false, proceeds
                        // without prompting and without setting PREF_CONFIRMED, so the check runs
                        // again next time.
                        if (!isLoginReply(response)) { done.proceed(); return; }
                        if (needsCompany(response)) {
                            prompt(activity, net, prefs, idNo, phone, done);
                        } else {
                            // Recording the confirmation makes later calls return at the first
                            // check without any request.
                            prefs.putString(PREF_CONFIRMED, "1");
                            done.proceed();
                        }
                    }
                    @Override
                    public void onError(String errorMessage) {
                        done.proceed(); // network trouble: proceed without blocking
                    }
                });
    }

    public static void prompt(final Activity activity, final NetworkUtils net,
            final SecurePreferences prefs, final String idNo, final String phone,
            final Done done) {
        // A cached list is shown at once so the sheet does not wait on the network; the refresh
        // only updates the cache for a later showing, not the open sheet.
        List<String> cached = readCache(prefs);
        if (!cached.isEmpty()) {
            showSheet(activity, net, prefs, idNo, phone, cached, done);
            refreshCacheQuietly(net, prefs);
            return;
        }
        net.makeGetRequest(Config.BASE_URL + "populate_vans2.php",
                new NetworkUtils.ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        List<String> names = parseCompanies(response);
                        // A missing or empty "companies" array is treated as a failure: the caller
                        // proceeds with no company and PREF_CONFIRMED stays unset.
                        if (names.isEmpty()) {
                            ToastUtils.showErrorToast(activity,
                                    "Could not load companies - please tell your admin");
                            done.proceed();
                            return;
                        }
                        writeCache(prefs, names);
                        showSheet(activity, net, prefs, idNo, phone, names, done);
                    }
                    @Override
                    public void onError(String errorMessage) {
                        ToastUtils.showErrorToast(activity, errorMessage);
                        done.proceed();
                    }
                });
    }

    private static void showSheet(final Activity activity, final NetworkUtils net,
            final SecurePreferences prefs, final String idNo, final String phone,
            final List<String> names, final Done done) {
        // Showing a dialog for a finishing or destroyed activity can throw, so the sheet is
        // skipped; done is not called on this path.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        BottomSheetDialog sheet = SearchablePicker.show(activity,
                "Select company to proceed", "Search company", R.drawable.ic_van, names,
                null, new SearchablePicker.OnPickListener() {
                    @Override public void onPicked(String value) {
                        save(activity, net, prefs, idNo, phone, value, done);
                    }
                });
        // Together these three calls block back press, outside taps and swipe-down, so the user
        // cannot leave the sheet without picking a company.
        sheet.setCancelable(false);
        sheet.setCanceledOnTouchOutside(false);
        sheet.getBehavior().setHideable(false);
    }

    private static void save(final Activity activity, final NetworkUtils net,
            final SecurePreferences prefs, final String idNo, final String phone,
            final String company, final Done done) {
        Map<String, String> params = new HashMap<>();
        params.put("Id_no", idNo);
        params.put("phone", phone);
        params.put("company", company);
        net.makePostRequest(Config.BASE_URL + "api2.php?apicall=set_company", params,
                new NetworkUtils.ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // optBoolean defaults to true, so a reply with no "error" key counts as a
                        // failure.
                        if (!response.optBoolean("error", true)) {
                            prefs.putString(Config.PREF_USER_COMPANY, company);
                            prefs.putString(PREF_CONFIRMED, "1");
                            ToastUtils.showSuccessToast(activity, "Company set to " + company);
                        } else {
                            ToastUtils.showErrorToast(activity,
                                    response.optString("message", "Could not save your company"));
                        }
                        // proceed runs whether or not the save succeeded; after a failure
                        // PREF_CONFIRMED is still unset, so the next checkThenPrompt asks again.
                        done.proceed();
                    }
                    @Override
                    public void onError(String errorMessage) {
                        ToastUtils.showErrorToast(activity, errorMessage);
                        done.proceed();
                    }
                });
    }

    private static boolean isLoginReply(JSONObject response) {
        // Both conditions are required: the reply must carry a user object and an explicit error
        // of false.
        return response.has("user") && !response.optBoolean("error", true);
    }

    /** Accepts JSON booleans, numbers and strings for the "needs_company" flag. */
    public static boolean needsCompany(JSONObject response) {
        Object v = response.opt("needs_company");
        if (v instanceof Boolean) return (Boolean) v;
        // Fractions are truncated first, e.g. 2 gives true, 1.7 becomes 1 and gives true, 0.5
        // becomes 0 and gives false.
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v instanceof String) {
            String s = ((String) v).trim();
            // Case-insensitive and trimmed, e.g. "TRUE" or " 1 " give true while "yes" or "2" give
            // false; an absent key falls through to false.
            return s.equalsIgnoreCase("true") || s.equals("1");
        }
        return false;
    }

    private static List<String> parseCompanies(JSONObject response) {
        List<String> out = new ArrayList<>();
        JSONArray arr = response.optJSONArray("companies");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Each entry is trimmed, and blank or whitespace-only entries are dropped.
                String c = arr.optString(i, "").trim();
                if (!c.isEmpty()) out.add(c);
            }
        }
        return out;
    }

    private static List<String> readCache(SecurePreferences prefs) {
        List<String> out = new ArrayList<>();
        String raw = prefs.getString(PREF_CACHE, "");
        // An empty string means no cache has been written yet, which sends prompt to the server
        // fetch.
        if (raw.isEmpty()) return out;
        for (String s : raw.split("\n")) {
            String v = s.trim();
            if (!v.isEmpty()) out.add(v);
        }
        return out;
    }

    private static void writeCache(SecurePreferences prefs, List<String> names) {
        // Replaces the whole previous list rather than merging with it.
        prefs.putString(PREF_CACHE, TextUtils.join("\n", names));
    }

    private static void refreshCacheQuietly(NetworkUtils net, final SecurePreferences prefs) {
        net.makeGetRequest(Config.BASE_URL + "populate_vans2.php",
                new NetworkUtils.ApiResponseListener() {
                    @Override public void onSuccess(JSONObject response) {
                        List<String> names = parseCompanies(response);
                        // An empty or failed fetch leaves the existing cache as it was.
                        if (!names.isEmpty()) writeCache(prefs, names);
                    }
                    @Override public void onError(String errorMessage) {
                        // best effort; the cached list stays in use
                    }
                });
    }

    /** Reports a company to the server without any UI. */
    public static void setCompanySilently(NetworkUtils net, final SecurePreferences prefs,
            String idNo, String phone, final String company) {
        // The id and company are required, but a null phone is sent as an empty string.
        if (net == null || idNo == null || idNo.isEmpty()
                || company == null || company.isEmpty()) return;
        Map<String, String> params = new HashMap<>();
        params.put("Id_no", idNo);
        params.put("phone", phone == null ? "" : phone);
        params.put("company", company);
        // Unlike save, this request adds a source=app field.
        params.put("source", "app");
        net.makePostRequest(Config.BASE_URL + "api2.php?apicall=set_company", params,
                new NetworkUtils.ApiResponseListener() {
                    @Override public void onSuccess(JSONObject response) {
                        // Same success rule as save; a failed reply is dropped without retry and
                        // leaves stored values untouched.
                        if (!response.optBoolean("error", true) && prefs != null) {
                            prefs.putString(Config.PREF_USER_COMPANY, company);
                            prefs.putString(PREF_CONFIRMED, "1");
                        }
                    }
                    @Override public void onError(String errorMessage) {
                        // ignored
                    }
                });
    }
}
