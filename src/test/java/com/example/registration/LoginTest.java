package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void validLoginSavesTheUserAndOpensTheScanScreen() throws Exception {
        serial scan = loginAsSeededUser();
        assertEquals(ID, SecurePreferences.getInstance(app).getString(Config.PREF_USER_ID, ""));
        assertEquals("Jane Wanjiru · Van R7", ((TextView) scan.findViewById(R.id.txtInfo)).getText().toString());
        assertTrue(lastToast(), lastToast().contains("Login successful"));
    }

    @Test
    public void eachFieldShowsItsError() throws Exception {
        Activity login = launch();
        EditText id = login.findViewById(R.id.inputEmail);
        EditText phone = login.findViewById(R.id.inputPassword);
        String[][] cases = {
                {"", PHONE, "id", "Please enter your ID"},
                {"12345", PHONE, "id", "ID number should be 6–10 digits"},
                {ID, "", "phone", "Please enter your phone number"},
                {ID, "0812345678", "phone", "Enter a valid phone number, e.g. 07XXXXXXXX"},
        };
        for (String[] c : cases) {
            id.setError(null);
            phone.setError(null);
            id.setText(c[0]);
            phone.setText(c[1]);
            login.findViewById(R.id.btnlogin).performClick();
            EditText field = c[2].equals("id") ? id : phone;
            assertEquals(c[3], String.valueOf(field.getError()));
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongIdOrPhoneShowsTheReason() throws Exception {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.inputEmail)).setText(ID);
        ((TextView) login.findViewById(R.id.inputPassword)).setText("0799999999");
        login.findViewById(R.id.btnlogin).performClick();
        waitForToast("don't match our records");
        assertFalse(login.isFinishing());
        assertEquals("", SecurePreferences.getInstance(app).getString(Config.PREF_USER_ID, ""));
    }

    @Test
    public void noNetworkShowsItsToast() throws Exception {
        Activity login = launch();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) login.findViewById(R.id.inputEmail)).setText(ID);
        ((TextView) login.findViewById(R.id.inputPassword)).setText(PHONE);
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("No internet connection available", lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aDifferentServerCompanyIsReportedSilently() throws Exception {
        // Seeded user 11223344 has no company on the server.
        Activity login = launch();
        ((TextView) login.findViewById(R.id.inputEmail)).setText("11223344");
        ((TextView) login.findViewById(R.id.inputPassword)).setText("0711223344");
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> serverLogin("11223344", "0711223344").contains("\"company\":\"" + Config.DEFAULT_COMPANY + "\""));
        assertEquals(Config.DEFAULT_COMPANY, SecurePreferences.getInstance(app).getString(Config.PREF_USER_COMPANY, ""));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        serial scan = loginAsSeededUser();
        scan.findViewById(R.id.logout).performClick();
        assertTrue(scan.isFinishing());
        assertEquals("", SecurePreferences.getInstance(app).getString(Config.PREF_USER_ID, ""));
        Activity login = next(scan);
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
    }
}
