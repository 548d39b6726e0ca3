/*
 * Sign-in screen. If a user id is already stored it jumps straight to serial; otherwise it
 * validates the ID and phone fields locally, posts them to the login endpoint, stores the returned
 * profile in SecurePreferences and opens serial. The stored company is always
 * Config.DEFAULT_COMPANY, whatever the server returns. When the server's company differs, or the
 * reply sets needs_company, it fires a background set_company through CompanyPrompt. It also
 * writes CompanyPrompt's confirmation flag, so CompanyPrompt.checkThenPrompt later returns without
 * prompting.
 */
package com.example.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.registration.utils.InputValidator;
import com.example.registration.utils.NetworkUtils;
import com.example.registration.utils.ToastUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private TextInputEditText inputIdNumber;
    private TextInputEditText inputPhoneNumber;
    private MaterialButton btnLogin;
    private TextView textViewSignUp;
    private ProgressBar progressBar;
    private SecurePreferences securePreferences;
    private NetworkUtils networkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both singletons are obtained before checkLogin, which reads from the preferences.
        securePreferences = SecurePreferences.getInstance(this);
        networkUtils = NetworkUtils.getInstance(this);
        // The layout ids inputEmail and inputPassword hold the ID number and phone number fields
        // respectively.
        inputIdNumber = findViewById(R.id.inputEmail);
        inputPhoneNumber = findViewById(R.id.inputPassword);
        btnLogin = findViewById(R.id.btnlogin);
        textViewSignUp = findViewById(R.id.textViewSignUp);
        progressBar = findViewById(R.id.progressBar);
        // When a stored user is found, finish is called here; the listener setup below still runs,
        // but the activity is already finishing.
        checkLogin();
        textViewSignUp.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            finish();
        });
        btnLogin.setOnClickListener(v -> {
            hideKeyboard();
            // The connectivity check runs before field validation, so no field errors appear while
            // offline.
            if (!networkUtils.isNetworkAvailable()) {
                ToastUtils.showErrorToast(LoginActivity.this, "No internet connection available");
            } else {
                userLogin();
            }
        });
    }

    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            // hideSoftInputFromWindow needs a window token, which is why this runs only when some
            // view has focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    private void checkLogin() {
        String userId = securePreferences.getString(Config.PREF_USER_ID, "");
        // Any non-empty stored id counts as logged in, with no call to the server.
        if (!TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getApplicationContext(), serial.class));
            finish();
        }
    }

    private void userLogin() {
        String idNumber = inputIdNumber.getText().toString().trim();
        String phoneNumber = inputPhoneNumber.getText().toString().trim();
        // Checks run in order, and the first failure marks that field and stops, so at most one
        // error shows at a time.
        if (TextUtils.isEmpty(idNumber)) {
            inputIdNumber.setError("Please enter your ID");
            inputIdNumber.requestFocus();
            return;
        }
        if (!InputValidator.isValidIdNumber(idNumber)) {
            inputIdNumber.setError("ID number should be 6–10 digits");
            inputIdNumber.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            inputPhoneNumber.setError("Please enter your phone number");
            inputPhoneNumber.requestFocus();
            return;
        }
        if (!InputValidator.isValidPhone(phoneNumber)) {
            inputPhoneNumber.setError("Enter a valid phone number, e.g. 07XXXXXXXX");
            inputPhoneNumber.requestFocus();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until either callback re-enables it, which blocks duplicate
        // submissions while a request is in flight.
        btnLogin.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("Id_no", idNumber);
        params.put("phone", phoneNumber);
        networkUtils.makePostRequest(Config.BASE_URL + "api2.php?apicall=login", params, new NetworkUtils.ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                try {
                    // A missing "error" key counts as failure, because optBoolean defaults to
                    // true.
                    if (!response.optBoolean("error", true) && response.has("user")) {
                        JSONObject userInfo = response.getJSONObject("user");
                        String apiCompany = userInfo.optString("company", "").trim();
                        // The comparison ignores case, e.g. "acme" against "ACME" is not a
                        // mismatch; a missing company is read as an empty string.
                        boolean companyMismatch = !apiCompany.equalsIgnoreCase(Config.DEFAULT_COMPANY);
                        ToastUtils.showSuccessToast(LoginActivity.this,
                                response.optString("message", "Login successful"));
                        // All six arguments are evaluated before any write, so if one getString
                        // key is missing the JSONException is thrown first and nothing is saved.
                        saveUserData(
                                userInfo.getString("Id_no"),
                                userInfo.getString("name"),
                                userInfo.getString("phone"),
                                Config.DEFAULT_COMPANY, // always store the fixed company locally
                                userInfo.getString("van"),
                                userInfo.getString("loc")
                        );
                        // Report the fixed company to the server when its record differs
                        // or when the response asks for a company.
                        if (companyMismatch || CompanyPrompt.needsCompany(response)) {
                            // Fire-and-forget: navigation below proceeds at once without waiting
                            // for this request.
                            setCompanyFromApp(
                                    userInfo.optString("Id_no", ""),
                                    userInfo.optString("phone", ""));
                        }
                        // The gate is marked done even if the set_company request above is still
                        // pending or later fails.
                        securePreferences.putString(CompanyPrompt.PREF_CONFIRMED, "1");
                        startActivity(new Intent(getApplicationContext(), serial.class));
                        finish();
                    } else {
                        String reason = response.optString("message", "");
                        // Any message containing "invalid" in any case is replaced, e.g. "Invalid
                        // credentials" becomes the ID and phone mismatch text.
                        if (reason.isEmpty() || reason.toLowerCase().contains("invalid")) {
                            reason = "ID number and phone number don't match our records";
                        }
                        ToastUtils.showErrorToast(LoginActivity.this, reason);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing login response", e);
                    ToastUtils.showErrorToast(LoginActivity.this, "Error processing server response");
                }
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                ToastUtils.showErrorToast(LoginActivity.this, errorMessage);
            }
        });
    }

    /**
     * Silently reports the app's fixed company to the server. Fire-and-forget:
     * the login flow does not wait for or depend on the result.
     */
    private void setCompanyFromApp(String idNo, String phone) {
        // An id that optString returned as empty skips the request entirely.
        if (idNo == null || idNo.isEmpty()) return;
        CompanyPrompt.setCompanySilently(networkUtils, securePreferences, idNo, phone, Config.DEFAULT_COMPANY);
    }

    private void saveUserData(String idNumber, String name, String phone, String company, String van, String location) {
        // Each value is written under its own Config key; keys not listed here are left as they
        // were.
        securePreferences.putString(Config.PREF_USER_ID, idNumber);
        securePreferences.putString(Config.PREF_USER_NAME, name);
        securePreferences.putString(Config.PREF_USER_PHONE, phone);
        securePreferences.putString(Config.PREF_USER_COMPANY, company);
        securePreferences.putString(Config.PREF_USER_VAN, van);
        securePreferences.putString(Config.PREF_USER_LOCATION, location);
    }
}
