package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    /** The host's part as Android does it: the manifest's providers start WorkManager. */
    @Override
    protected void startWorkManager() {
        try {
            clearStatic(AppInitializer.class, "sInstance"); // it remembers what it ran
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.example.registration.androidx-startup");
    }

    @Test
    public void opensOnTheLoginScreen() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof LoginActivity);
        assertFalse(first.isFinishing());
        assertTrue(WorkManager.isInitialized());
    }

    @Test
    public void storedSessionGoesStraightToTheScanScreen() throws Exception {
        SecurePreferences.getInstance(app).putString(Config.PREF_USER_ID, ID);
        Activity first = launch();
        assertTrue(first.isFinishing());
        assertEquals(serial.class, next(first).getClass());
    }
}
