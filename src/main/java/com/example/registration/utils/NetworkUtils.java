/*
 * Wraps a single Volley request queue to send form-encoded POST and plain GET requests and return
 * results as JSON through ApiResponseListener. Each request first checks connectivity, then logs,
 * builds a StringRequest with fixed headers and a 30-second timeout, and adds it to the shared
 * queue. Bodies that parse as JSON are passed through. POST bodies that are not JSON are mapped to
 * a built object by matching known phrases, while GET bodies that are not JSON are wrapped as a
 * success. Failures become a user-facing message from getDetailedErrorMessage, which goes to
 * ToastUtils and onError, except HTTP 500 replies whose body parses as JSON, which go to
 * onSuccess.
 */
package com.example.registration.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained only through getInstance, which keeps the application context
 * rather than the caller's context in the static field.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /**
     * Created on the first getInstance call and reused afterwards, so the Context passed to later
     * calls is ignored.
     */
    private static NetworkUtils instance;
    private final Context context;
    /**
     * Set eagerly by the constructor, so getRequestQueue normally just returns it. It is not final
     * because getRequestQueue can assign it lazily.
     */
    private RequestQueue requestQueue;

    /**
     * Each path through the request methods ends in a call to one of these two methods. With no
     * connection that call is synchronous; otherwise it comes later from the Volley callbacks.
     * onSuccess can also carry failure data, so callers should read the success field when it is
     * present.
     */
    public interface ApiResponseListener {
        void onSuccess(JSONObject response);
        void onError(String errorMessage);
    }

    private NetworkUtils(Context context) {
        this.context = context.getApplicationContext();
        this.requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances and two
     * queues.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Lazily creates the queue from the application context; both request methods add to this one
     * queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * ConnectivityManager or no active network gives false. It does not show whether the server
     * itself is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Sends params as a form-encoded POST body. With no connection it fails at once, before any
     * logging or queueing.
     */
    public void makePostRequest(String url, Map<String, String> params, ApiResponseListener listener) {
        if (!isNetworkAvailable()) {
            ToastUtils.showErrorToast(context, "No internet connection available");
            listener.onError("No internet connection available");
            return;
        }

        Log.d(TAG, "Making POST request to: " + url);
        if (params != null) {
            // Logs every parameter value at debug level.
            Log.d(TAG, "Request params: " + params.toString());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Received response: " + response);
                        try {
                            // A body that parses as a JSON object is handed over unchanged.
                            JSONObject jsonResponse = new JSONObject(response);
                            listener.onSuccess(jsonResponse);
                        } catch (JSONException e) {
                            Log.e(TAG, "Error parsing JSON response", e);
                            // Fallback for bodies that are not JSON: the raw text is kept under
                            // raw_response, and success, message and sometimes error_type are
                            // inferred from substrings. The checks run in order, so a body
                            // containing both the submitted-successfully phrase and a duplicate
                            // phrase counts as success. Every branch reaches onSuccess, including
                            // the ones with success set to false.
                            try {
                                JSONObject jsonResponse = new JSONObject();
                                jsonResponse.put("raw_response", response);
                                if (response.contains("Serial Submitted successfully")) {
                                    jsonResponse.put("success", true);
                                    jsonResponse.put("message", "Serial submitted successfully");
                                } else if (response.contains("Duplicate entry") || response.contains("Integrity constraint violation")) {
                                    jsonResponse.put("success", false);
                                    jsonResponse.put("message", "Duplicate serial number");
                                    jsonResponse.put("error_type", "duplicate");
                                } else if (response.contains("Your account has been deactivated")) {
                                    jsonResponse.put("success", false);
                                    jsonResponse.put("message", "Your account has been deactivated. Please contact your admin");
                                    jsonResponse.put("error_type", "account_deactivated");
                                } else {
                                    jsonResponse.put("success", false);
                                    jsonResponse.put("message", "Unknown response from server");
                                }
                                listener.onSuccess(jsonResponse);
                            } catch (JSONException ex) {
                                String errorMsg = "Error handling response: " + ex.getMessage();
                                ToastUtils.showErrorToast(context, errorMsg);
                                listener.onError(errorMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Network error", error);
                        
                        // Check if it's an HTTP 500 error with valid JSON response
                        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            // An HTTP 500 whose body parses as JSON is delivered to onSuccess
                            // instead of onError, so the caller decides from its contents. A null
                            // data array or an unparsable body throws here, is caught and logged,
                            // and control falls through to the normal error path.
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                Log.d(TAG, "HTTP 500 response body: " + responseBody);
                                
                                // Try to parse as JSON
                                JSONObject jsonResponse = new JSONObject(responseBody);
                                Log.d(TAG, "HTTP 500 contains valid JSON, treating as success");
                                
                                // Return as success since it contains valid JSON
                                listener.onSuccess(jsonResponse);
                                return;
                            } catch (Exception e) {
                                Log.e(TAG, "HTTP 500 response is not valid JSON", e);
                            }
                        }
                        
                        // Every other failure, including a 500 with a non-JSON body, is turned
                        // into one message that is shown to the user and passed to onError.
                        String errorMessage = getDetailedErrorMessage(error);
                        ToastUtils.showErrorToast(context, errorMessage);
                        listener.onError(errorMessage);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null params map becomes an empty form body.
                return params != null ? params : new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                // Fixed headers sent with every POST. Accept asks for JSON, which the success path
                // tries to parse first.
                headers.put("Accept", "application/json");
                headers.put("User-Agent", "BARegistration-Android-App");
                return headers;
            }
        };

        // Set retry policy - no retries
        int socketTimeout = 30000; // 30 seconds
        // Zero retries: a POST that gets no reply within 30 seconds fails once with a TimeoutError
        // instead of being sent again. getDetailedErrorMessage then maps it to the timed-out
        // message.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding to the queue starts the request asynchronously, so the method returns before any
        // listener call.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Builds the user-facing text. When an HTTP response exists, the text starts from the status
     * code and body, then the whole string is replaced for the listed codes. A 404 yields only the
     * not-found text, while a 409 keeps "Network error occurred (Status code: 409)" followed by
     * the server body. Without a response, the error subclass picks the message, and an unmatched
     * type keeps the generic default.
     */
    private String getDetailedErrorMessage(VolleyError error) {
        String errorMessage = "Network error occurred";
        
        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            errorMessage += " (Status code: " + statusCode + ")";
            
            if (error.networkResponse.data != null) {
                try {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    Log.e(TAG, "Error response body: " + responseBody);
                    errorMessage += "\nServer response: " + responseBody;
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing error response", e);
                }
            }
            
            // The switch overwrites rather than appends, so for these codes the body logged above
            // is dropped from the message.
            switch (statusCode) {
                case 500:
                case 501:
                case 502:
                case 503:
                    errorMessage = "Server error - please try again later";
                    break;
                case 401:
                    errorMessage = "Authentication failed - please log in again";
                    break;
                case 404:
                    errorMessage = "Resource not found - please try again later";
                    break;
                case 403:
                    errorMessage = "Access denied - you don't have permission";
                    break;
                case 400:
                    errorMessage = "Bad request - please check your input";
                    break;
            }
        } else if (error instanceof TimeoutError) {
            errorMessage = "Connection timed out - please try again";
        } else if (error instanceof NoConnectionError) {
            errorMessage = "No connection available - please check your internet";
        } else if (error instanceof AuthFailureError) {
            errorMessage = "Authentication failed - please log in again";
        } else if (error instanceof ServerError) {
            errorMessage = "Server error - please try again later";
        } else if (error instanceof NetworkError) {
            errorMessage = "Network error - please check your connection";
        } else if (error instanceof ParseError) {
            errorMessage = "Error parsing response - please try again";
        }
        
        return errorMessage;
    }

    /**
     * Follows the same flow as makePostRequest without a body or parameters. It differs in how it
     * handles non-JSON replies and in using a retrying policy.
     */
    public void makeGetRequest(String url, ApiResponseListener listener) {
        if (!isNetworkAvailable()) {
            ToastUtils.showErrorToast(context, "No internet connection available");
            listener.onError("No internet connection available");
            return;
        }

        Log.d(TAG, "Making GET request to: " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Received response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            listener.onSuccess(jsonResponse);
                        } catch (JSONException e) {
                            Log.e(TAG, "Error parsing JSON response", e);
                            // Any non-JSON body, including an HTML page or empty text, is reported
                            // as a successful fetch with the text under raw_response. No phrase
                            // matching is done here.
                            try {
                                JSONObject jsonResponse = new JSONObject();
                                jsonResponse.put("raw_response", response);
                                jsonResponse.put("success", true);
                                jsonResponse.put("message", "Data fetched successfully");
                                listener.onSuccess(jsonResponse);
                            } catch (JSONException ex) {
                                String errorMsg = "Error handling response: " + ex.getMessage();
                                ToastUtils.showErrorToast(context, errorMsg);
                                listener.onError(errorMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Network error", error);
                        
                        // Check if it's an HTTP 500 error with valid JSON response
                        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            // Same HTTP 500 handling as the POST path: JSON bodies go to
                            // onSuccess, and anything else falls through to the error message.
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                Log.d(TAG, "HTTP 500 response body: " + responseBody);
                                
                                // Try to parse as JSON
                                JSONObject jsonResponse = new JSONObject(responseBody);
                                Log.d(TAG, "HTTP 500 contains valid JSON, treating as success");
                                
                                // Return as success since it contains valid JSON
                                listener.onSuccess(jsonResponse);
                                return;
                            } catch (Exception e) {
                                Log.e(TAG, "HTTP 500 response is not valid JSON", e);
                            }
                        }
                        
                        String errorMessage = getDetailedErrorMessage(error);
                        ToastUtils.showErrorToast(context, errorMessage);
                        listener.onError(errorMessage);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("User-Agent", "BARegistration-Android-App");
                return headers;
            }
        };

        // Set retry policy
        int socketTimeout = 30000; // 30 seconds
        // Two retries with the default backoff multiplier of 1 allow up to three attempts, and the
        // timeout doubles each time: 30, 60, then 120 seconds. A listener may therefore wait about
        // three and a half minutes before onError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(stringRequest);
    }
}
