package com.example.registration;

/** Build constants for this product flavor. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.registration.fernway";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "fernway";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String COMPANY_NAME = "Fernway Telecom";
}
