/*
 * Registration screen that fetches van and location rows for one fixed company, lets the user pick
 * a van from a searchable sheet, fills the location dropdown from rows matching that van, then
 * validates the form and posts a signup request. The raw rows in vansData, the deduplicated names
 * in vans and selectedVanName are the shared state: a refresh rebuilds the first two and tries to
 * keep the current van and location. A successful signup opens LoginActivity and closes this
 * screen.
 */
package com.example.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.registration.utils.InputValidator;
import com.example.registration.utils.NetworkUtils;
import com.example.registration.utils.ToastUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    private TextInputEditText inputMobiGo;       // inputUsername2
    private TextInputEditText inputFullName;     // inputUsername
    private TextInputEditText inputIdNumber;     // inputEmail, holds the ID number
    private TextInputEditText inputPhoneNumber;  // phone

    private AutoCompleteTextView spinnerCompany; // Company AutoCompleteTextView
    private TextInputEditText spinnerVan;        // Van picker — opens the searchable sheet
    private AutoCompleteTextView spinnerLocation;  // Location AutoCompleteTextView (filled by selected van)
    private TextInputLayout locationLayout;

    private TextInputLayout vanLayout;
    private SwipeRefreshLayout swipeRefresh;
    private MaterialButton btnRegister;
    private TextView alreadyHaveAccount;
    private ProgressBar progressBar;

    private SecurePreferences securePreferences;
    private NetworkUtils networkUtils;

    /**
     * Trimmed, deduplicated van names rebuilt from vansData by refreshVanList, in order of first
     * appearance; this is the list handed to the picker, and the picker will not open while it is
     * empty.
     */
    private final ArrayList<String> vans = new ArrayList<>();
    /**
     * Rows from the last successful vans response; each row pairs a van_name with a loc_name, so a
     * van with several locations appears in several rows.
     */
    private final ArrayList<JSONObject> vansData = new ArrayList<>();
    /**
     * Null until a van is picked in the sheet or restored after a refresh; registerUser validates
     * and sends this value rather than reading the van text field.
     */
    private String selectedVanName = null;
    /**
     * True while a vans request is in flight; the posted setRefreshing call reads it when it runs,
     * so the spinner stays off if the response has already cleared the flag.
     */
    private boolean loadingVans = false;

    private static final String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        securePreferences = SecurePreferences.getInstance(this);
        networkUtils = NetworkUtils.getInstance(this);

        inputMobiGo = findViewById(R.id.inputUsername2);
        inputFullName = findViewById(R.id.inputUsername);
        inputIdNumber = findViewById(R.id.inputEmail);
        inputPhoneNumber = findViewById(R.id.phone);

        spinnerCompany = findViewById(R.id.spinner);
        // Van is a picker that opens the searchable sheet.
        spinnerVan = findViewById(R.id.spinner1);
        spinnerLocation = findViewById(R.id.spinner2);

        vanLayout = findViewById(R.id.vanLayout);
        locationLayout = findViewById(R.id.locationLayout);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        btnRegister = findViewById(R.id.btnRegister);
        alreadyHaveAccount = findViewById(R.id.alreadyHaveAccount);
        progressBar = findViewById(R.id.progressBar);

        // Van selection opens the searchable bottom sheet — works whether the
        // tap lands on the field itself or its end icon.
        spinnerVan.setOnClickListener(v -> openVanPicker());
        vanLayout.setEndIconOnClickListener(v -> openVanPicker());
        // Pull to refresh the vans list on demand.
        swipeRefresh.setOnRefreshListener(() -> loadVansAndLocations(true));

        // Hide the company field — the company is fixed.
        View companyLayout = findViewById(R.id.companyLayout);
        // The null check keeps this from failing if the inflated layout has no view with that id.
        if (companyLayout != null) companyLayout.setVisibility(View.GONE);

        // Load vans and locations from server
        loadVansAndLocations(false);

        alreadyHaveAccount.setOnClickListener(v -> {
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            // Closing this screen means Back from the login screen does not return to the form.
            finish();
        });

        btnRegister.setOnClickListener(v -> {
            // The connectivity check runs before any validation; registerUser itself does not
            // check the network.
            if (!networkUtils.isNetworkAvailable()) {
                ToastUtils.showErrorToast(this, "No internet connection available");
                return;
            }
            registerUser();
        });
    }

    /**
     * Set company dropdown list
     */
    private void setCompanies(ArrayList<String> companies) {
        // The fallback name is added to the caller's own list, so the argument is modified.
        if (companies.isEmpty()) {
            companies.add("Sample Telecom");
        }
        
        ArrayAdapter<String> companyAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, companies);
        spinnerCompany.setAdapter(companyAdapter);
        
        // Auto-select if only one company
        if (companies.size() == 1) {
            // Passing false sets the text without filtering, so the dropdown does not pop open.
            spinnerCompany.setText(companies.get(0), false);
        }
        
        // Listen for company selection
        spinnerCompany.setOnItemClickListener((parent, view, position, id) -> {
            String selectedCompany = (String) parent.getItemAtPosition(position);
            // Clear van and location when company changes
            clearVanSelection();
            // Clearing first means the old van and its locations are not carried into the new
            // list.
            refreshVanList(selectedCompany);
        });
    }
    
    /**
     * Build the van list from the cached rows. The company is fixed, so there
     * is nothing to filter — just dedupe the van names.
     */
    private void refreshVanList(String selectedCompany) {
        // Example: rows (" V1 ", A), ("V1", B), ("", C) give vans = ["V1"]; names are trimmed,
        // blanks are skipped and repeats kept once.
        vans.clear();
        for (JSONObject obj : vansData) {
            String vanName = obj.optString("van_name", "").trim();

            if (!vanName.isEmpty() && !vans.contains(vanName)) {
                vans.add(vanName);
            }
        }
    }

    /**
     * Open the shared searchable bottom sheet to pick a van, so vans can be
     * filtered by typing.
     */
    private void openVanPicker() {
        // Nothing has loaded yet or the last load returned no named vans, so point the user to
        // pull-to-refresh.
        if (vans.isEmpty()) {
            // The company is fixed, so prompt a refresh rather than asking
            // the user to choose a company.
            ToastUtils.showWarningToast(this, "No vans found \u2014 swipe down to refresh");
            return;
        }

        // Passing selectedVanName lets the sheet mark the current van with a check.
        SearchablePicker.show(this, "Select van", "Search van or team", R.drawable.ic_van,
                vans, selectedVanName, vanName -> {
                    selectedVanName = vanName;
                    spinnerVan.setText(vanName);
                    vanLayout.setError(null);
                    // A null restore value resets the location field, unless the new van has
                    // exactly one location, which is then auto-selected.
                    updateLocationsForVan(vanName, null);
                });
    }

    /**
     * Clear van and location selection
     */
    private void clearVanSelection() {
        selectedVanName = null;
        spinnerVan.setText("");
        vanLayout.setError(null);
        
        // Both text and adapter are reset so the previous van's locations are no longer offered.
        spinnerLocation.setText("", false);
        ArrayList<String> empty = new ArrayList<>();
        spinnerLocation.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, empty));
    }

    /**
     * userInitiated only decides whether a success toast with the van count is shown.
     */
    private void loadVansAndLocations(boolean userInitiated) {
        if (!networkUtils.isNetworkAvailable()) {
            // The flag and spinner are cleared here too, because a pull gesture may already have
            // shown the spinner.
            loadingVans = false;
            swipeRefresh.setRefreshing(false);
            ToastUtils.showErrorToast(this, "No internet connection available");
            return;
        }

        loadingVans = true;
        // Keep the spinner visible while a fresh pull loads data in background.
        swipeRefresh.post(() -> swipeRefresh.setRefreshing(loadingVans));

        String url = Config.BASE_URL + "populate_vans2.php";
        // The company query value is fixed and URL-encoded.
        url += "?company=" + Uri.encode("Sample Telecom");

        networkUtils.makeGetRequest(url, new NetworkUtils.ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingVans = false;
                swipeRefresh.setRefreshing(false);

                try {
                    // If "vans" is missing or not an array, the exception fires before vansData is
                    // cleared, so the previous rows remain.
                    JSONArray vansArray = response.getJSONArray("vans");
                    vansData.clear();
                    for (int i = 0; i < vansArray.length(); i++) {
                        vansData.add(vansArray.getJSONObject(i));
                    }

                    // Snapshot the current selection before the list rebuild.
                    String previousVan = selectedVanName;
                    // The selection must be captured before refreshVanList and restoreVanSelection
                    // run, since a restore that fails clears both fields.
                    String previousLocation = spinnerLocation.getText().toString().trim();

                    // Refresh the van list (new company is optional here)
                    refreshVanList(null);
                    restoreVanSelection(previousVan, previousLocation);

                    if (userInitiated) {
                        // Example: three vans give "3 vans available", one gives "1 van
                        // available".
                        ToastUtils.showSuccessToast(RegisterActivity.this,
                                vans.size() + (vans.size() == 1 ? " van available"
                                        : " vans available"));
                    }

                } catch (JSONException e) {
                    // Parse errors only log and toast; the spinner was already stopped above.
                    Log.e(TAG, "Error parsing vans response", e);
                    ToastUtils.showErrorToast(RegisterActivity.this, "Error loading vans and locations");
                }
            }

            @Override
            public void onError(String error) {
                // A failed request leaves vansData and vans as they were.
                loadingVans = false;
                swipeRefresh.setRefreshing(false);
                ToastUtils.showErrorToast(RegisterActivity.this, "Error: " + error);
            }
        });
    }

    /**
     * Keep the user's van selection across a refresh. If the van is gone,
     * clear everything.
     */
    private void restoreVanSelection(String previousVan, String previousLocation) {
        // Example: previous van "V2" with a refreshed list ["V1", "V3"] clears the van and
        // location; a null previous van also clears them.
        boolean vanStillExists = previousVan != null && vans.contains(previousVan);
        if (!vanStillExists) {
            clearVanSelection();
            return;
        }
        selectedVanName = previousVan;
        spinnerVan.setText(previousVan);
        // The earlier location is passed so it stays selected if the refreshed rows still offer it
        // for this van.
        updateLocationsForVan(previousVan, previousLocation);
    }

    /**
     * Update the location dropdown for the selected van using the custom
     * location adapter.
     *
     * @param selectedVan       van whose locations to show
     * @param locationToRestore location to keep selected when still present
     */
    private void updateLocationsForVan(String selectedVan, String locationToRestore) {
        // selectedVan must not be null, since equals is called on it; both callers pass a name
        // taken from vans.
        ArrayList<String> vanLocations = new ArrayList<>();

        // Find locations for selected van
        for (JSONObject obj : vansData) {
            String vanName = obj.optString("van_name", "").trim();

            if (selectedVan.equals(vanName)) {
                String locName = obj.optString("loc_name", "").trim();
                // Example: rows (V1, A), (V1, A), (V1, B), (V2, C) with V1 selected give ["A",
                // "B"].
                if (!locName.isEmpty() && !vanLocations.contains(locName)) {
                    vanLocations.add(locName);
                }
            }
        }

        CustomLocationAdapter adapter = new CustomLocationAdapter(this, vanLocations);
        spinnerLocation.setAdapter(adapter);

        // Cap the dropdown height.
        spinnerLocation.setDropDownHeight(400);

        // Clear any error state the moment a location is chosen.
        spinnerLocation.setOnItemClickListener((parent, view, position, id) ->
                locationLayout.setError(null));

        // Restore the prior selection when it is still a valid location.
        if (locationToRestore != null && vanLocations.contains(locationToRestore)) {
            // Restored without filtering so the dropdown does not open during a refresh.
            spinnerLocation.setText(locationToRestore, false);
        } else {
            spinnerLocation.setText("", false);
        }

        // Auto-select if only one location
        if (vanLocations.size() == 1) {
            // This runs after the restore branch, so a single location always ends up selected
            // whatever was restored.
            spinnerLocation.setText(vanLocations.get(0), false);
            locationLayout.setError(null);
        }
    }

    private void registerUser() {
        // All inputs are trimmed, so a field holding only spaces counts as empty.
        String mobi = inputMobiGo.getText().toString().trim();
        String fullName = inputFullName.getText().toString().trim();
        String idNumber = inputIdNumber.getText().toString().trim();
        String phone = inputPhoneNumber.getText().toString().trim();
        String company = "Sample Telecom";  // hidden field, fixed company
        String loc = spinnerLocation.getText().toString().trim();

        // Checks run top to bottom and stop at the first failure, which gets the error and focus,
        // so one error shows per tap.
        if (TextUtils.isEmpty(mobi)) {
            inputMobiGo.setError("Please enter MOBIGO NUMBER");
            inputMobiGo.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(fullName)) {
            inputFullName.setError("Please enter full names");
            inputFullName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            inputIdNumber.setError("Please enter your ID number");
            inputIdNumber.requestFocus();
            return;
        }
        // The format check comes after the empty check so a blank field gets its own message.
        if (!InputValidator.isValidIdNumber(idNumber)) {
            inputIdNumber.setError("ID number should be 6\u201310 digits");
            inputIdNumber.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            inputPhoneNumber.setError("Please enter phone number");
            inputPhoneNumber.requestFocus();
            return;
        }
        if (!InputValidator.isValidPhone(phone)) {
            inputPhoneNumber.setError("Enter a valid phone number, e.g. 07XXXXXXXX");
            inputPhoneNumber.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(company)) {
            ToastUtils.showErrorToast(this, "Please select a company");
            return;
        }
        // This relies on selectedVanName, which only the picker callback or a refresh restore
        // sets.
        if (TextUtils.isEmpty(selectedVanName)) {
            vanLayout.setError("Please select a van");
            ToastUtils.showErrorToast(this, "Please select a van from the list");
            return;
        }
        if (TextUtils.isEmpty(loc)) {
            // This error is cleared by the item click listener set in updateLocationsForVan.
            locationLayout.setError("Please select a location");
            spinnerLocation.requestFocus();
            return;
        }
        
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button blocks a second submission while the request runs; both callbacks
        // re-enable it.
        btnRegister.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("mobi", mobi);
        // Parameter names are the keys the signup endpoint reads, so renaming them breaks the
        // request.
        params.put("Id_no", idNumber); // server expects "Id_no"
        params.put("name", fullName);
        params.put("phone", phone);    // send phone to server
        params.put("company", company);
        params.put("van", selectedVanName);
        params.put("loc", loc);
        
        String url = Config.BASE_URL + "api2.php?apicall=signup";
        networkUtils.makePostRequest(url, params, new NetworkUtils.ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // The button is re-enabled before parsing, so a bad response still leaves the form
                // usable.
                btnRegister.setEnabled(true);
                
                try {
                    // getBoolean throws when "error" is absent or not a boolean, which lands in
                    // the parse-error branch.
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        ToastUtils.showSuccessToast(RegisterActivity.this, 
                            response.optString("message", "Registered successfully"));
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    } else {
                        ToastUtils.showErrorToast(RegisterActivity.this, 
                            response.optString("message", "Registration failed"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing registration response", e);
                    ToastUtils.showErrorToast(RegisterActivity.this, "Error processing server response");
                }
            }
            
            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                btnRegister.setEnabled(true);
                // The listener's error text is shown as given, without a prefix.
                ToastUtils.showErrorToast(RegisterActivity.this, error);
            }
        });
    }
}
