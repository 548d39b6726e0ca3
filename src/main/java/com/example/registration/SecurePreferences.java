package com.example.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SecurePreferences {
    
    private static final String TAG = "SecurePreferences";
    private static final String PREFERENCES_FILE_NAME = "secure_prefs";
    private static final String SALT = "BA_REGISTRATION_SALT_KEY";
    
    private static SecurePreferences instance;
    private final SharedPreferences sharedPreferences;
    private final Map<String, String> keyCache = new HashMap<>();
    
    private SecurePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }
    
    public static synchronized SecurePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SecurePreferences(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Save a string value under a hashed key; a null value removes the key
     */
    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .putString(secureKey, value)
                .apply();
    }
    
    /**
     * Get a string value stored under a hashed key
     */
    public String getString(String key, String defaultValue) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.getString(secureKey, defaultValue);
    }
    
    /**
     * Save a boolean value under a hashed key
     */
    public void putBoolean(String key, boolean value) {
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .putBoolean(secureKey, value)
                .apply();
    }
    
    /**
     * Get a boolean value stored under a hashed key
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.getBoolean(secureKey, defaultValue);
    }
    
    /**
     * Save an integer value under a hashed key
     */
    public void putInt(String key, int value) {
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .putInt(secureKey, value)
                .apply();
    }
    
    /**
     * Get an integer value stored under a hashed key
     */
    public int getInt(String key, int defaultValue) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.getInt(secureKey, defaultValue);
    }
    
    /**
     * Save a long value under a hashed key
     */
    public void putLong(String key, long value) {
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .putLong(secureKey, value)
                .apply();
    }
    
    /**
     * Get a long value stored under a hashed key
     */
    public long getLong(String key, long defaultValue) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.getLong(secureKey, defaultValue);
    }
    
    /**
     * Save a float value under a hashed key
     */
    public void putFloat(String key, float value) {
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .putFloat(secureKey, value)
                .apply();
    }
    
    /**
     * Get a float value stored under a hashed key
     */
    public float getFloat(String key, float defaultValue) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.getFloat(secureKey, defaultValue);
    }
    
    /**
     * Remove a key
     */
    public void remove(String key) {
        String secureKey = getSecureKey(key);
        sharedPreferences.edit()
                .remove(secureKey)
                .apply();
    }
    
    /**
     * Clear all preferences
     */
    public void clear() {
        sharedPreferences.edit()
                .clear()
                .apply();
        keyCache.clear();
    }
    
    /**
     * Check if a key exists
     */
    public boolean contains(String key) {
        String secureKey = getSecureKey(key);
        return sharedPreferences.contains(secureKey);
    }
    
    /**
     * Get the hashed form of a key, cached after the first lookup
     */
    private String getSecureKey(String key) {
        if (keyCache.containsKey(key)) {
            return keyCache.get(key);
        }
        
        String secureKey = hashKey(key);
        keyCache.put(key, secureKey);
        return secureKey;
    }
    
    /**
     * Hash a key using SHA-256 with salt
     */
    private String hashKey(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((key + SALT).getBytes());
            byte[] digest = md.digest();
            
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                hexString.append(String.format("%02x", b));
            }
            
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Error hashing key", e);
            return String.valueOf(key.hashCode());
        }
    }
}
