package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
}
