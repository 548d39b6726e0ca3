package com.example.registration.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.registration.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission helpers: checks, the permanent-denial test, the app
 * settings deep-link, and requests whose result comes back to a callback.
 */
public final class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionGranted();
        void onPermissionDenied(List<String> deniedPermissions);
    }

    // Callbacks waiting for onRequestPermissionsResult, by request code.
    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();

    private PermissionUtils() { }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Denied, and the system will no longer show its dialog ("Don't ask again"). */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        return !isPermissionGranted(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Asks for whatever is not yet granted. The callback runs at once when all
     * are granted, else from {@link #handlePermissionResult}.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isPermissionGranted(activity, p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        int requestCode = Arrays.asList(permissions).contains(Manifest.permission.CAMERA)
                ? Config.PERMISSION_REQUEST_CAMERA : Config.PERMISSION_REQUEST_STORAGE;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Hands an onRequestPermissionsResult to the callback that asked. */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        if (callback == null || permissions.length == 0) return; // empty: the request was interrupted
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied);
        }
    }
}
