/*
 * Android application class that stores itself in a static field when created, then passes its
 * context to the SecurePreferences and NetworkUtils singletons so they are set up early.
 */
package com.example.registration;

import android.app.Application;
import android.util.Log;

import com.example.registration.utils.NetworkUtils;

public class RegistrationApp extends Application {
    
    private static final String TAG = "RegistrationApp";
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static RegistrationApp instance;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        
        // Initialize utility classes
        initializeUtilities();
        
        Log.d(TAG, "Application initialized");
    }
    
    public static RegistrationApp getInstance() {
        return instance;
    }
    
    /**
     * The returned instances are discarded; these calls matter only for their first-call setup
     * with the application context.
     */
    private void initializeUtilities() {
        // Initialize SecurePreferences
        SecurePreferences.getInstance(this);
        
        // Initialize NetworkUtils
        NetworkUtils.getInstance(this);
    }
}
