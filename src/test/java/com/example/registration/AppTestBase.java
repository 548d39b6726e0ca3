package com.example.registration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.example.registration.queue.QueueDbHelper;
import com.example.registration.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Runs the app as the host would: the Application from the manifest, the
 * launcher activity, and the backend stand-in on 127.0.0.1 that
 * registration.base_url points at. Each test starts from fresh seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Seeded active user (stubs/backend/users.csv). */
    static final String ID = "12345678";
    static final String PHONE = "0712345678";

    protected Context app;

    @Before
    public void startHost() throws Exception {
        // Robolectric keeps static state across tests: drop the app's singletons.
        clearStatic(SecurePreferences.class, "instance");
        clearStatic(NetworkUtils.class, "instance");
        clearStatic(QueueDbHelper.class, "INSTANCE");
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        app = RuntimeEnvironment.getApplication();
        startWorkManager();
        BackendStub.start(Integer.getInteger("backend.port", 8089));
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
    }

    /** WorkManager with a synchronous executor; the test driver runs work on demand. */
    protected void startWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The launcher activity from the manifest, started as the launcher starts it. */
    protected Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** Starts the activity that an intent names, through its whole lifecycle to resumed. */
    protected Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity that {@code from} started last, brought up. */
    protected Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        return start(i);
    }

    /** Logs the seeded user in through the login screen and returns the scan screen. */
    protected serial loginAsSeededUser() throws Exception {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.inputEmail)).setText(ID);
        ((TextView) login.findViewById(R.id.inputPassword)).setText(PHONE);
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(login::isFinishing);
        return (serial) next(login);
    }

    /** Runs the queued one-shot sync as WorkManager would with the network up. */
    protected WorkInfo sync() throws Exception {
        WorkInfo queued = null;
        for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosForUniqueWork("scan-queue-sync-now").get()) {
            if (w.getState() == WorkInfo.State.ENQUEUED) queued = w;
        }
        assertNotNull("no sync queued", queued);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(queued.getId());
        shadowOf(Looper.getMainLooper()).idle();
        return WorkManager.getInstance(app).getWorkInfoById(queued.getId()).get();
    }

    /** The stand-in's own login reply, read straight from the server. */
    protected static String serverLogin(String id, String phone) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + "api2.php?apicall=login").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("Id_no=" + id + "&phone=" + phone).getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (Volley replies land there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text of the last custom toast shown, or null. */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Waits until a toast whose text contains {@code part} is the latest one. */
    protected static void waitForToast(String part) {
        waitFor(() -> lastToast() != null && lastToast().contains(part));
    }
}
