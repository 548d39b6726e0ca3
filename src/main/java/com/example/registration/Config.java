package com.example.registration;

/**
 * Centralized configuration
 * Contains all app-wide constants and configuration values
 */
public class Config {
    // Backend address: the JVM system property registration.base_url, else the production host.
    public static final String BASE_URL = System.getProperty("registration.base_url", "https://app.fieldreg.example/tech2/");

    // Serial validation prefix
    public static final String SERIAL_VALIDATION_PREFIX = "892540";

    // Canonical serial length
    public static final int SERIAL_LENGTH = 20;
    /**
     * Report-page base URL; the record id is appended.
     */
    public static final String REPORT_URL = BASE_URL + "report2.php?id=";

    public static final String COMPANY = "Ridgeline Telecom";

    // Permission request codes
    public static final int PERMISSION_REQUEST_CAMERA = 201;
    public static final int PERMISSION_REQUEST_STORAGE = 202;

    // Preference keys
    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_USER_NAME = "user_name";
    public static final String PREF_USER_PHONE = "user_phone";
    public static final String PREF_USER_COMPANY = "user_company";
    public static final String PREF_USER_VAN = "user_van";
    public static final String PREF_USER_LOCATION = "user_location";

    // JSON response keys
    public static final String JSON_ARRAY = "result";
    public static final String KEY_NAME = "name";
// Company settings
public static final boolean COMPANY_LOCKED = true;
public static final String DEFAULT_COMPANY = "Ridgeline Telecom";
public static final boolean FILTER_VANS_BY_COMPANY = false;
}
