package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.registration.utils.NetworkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendStub;

public class CompanyPromptTest extends AppTestBase {

    private final boolean[] done = {false};

    /** Runs the gate on the app's first screen, as a caller would. */
    private Activity check(String id, String phone) throws Exception {
        Activity screen = launch();
        done[0] = false;
        CompanyPrompt.checkThenPrompt(screen, NetworkUtils.getInstance(screen),
                SecurePreferences.getInstance(screen), id, phone, () -> done[0] = true);
        return screen;
    }

    @Test
    public void userWithoutCompanyPicksOneFromTheSheet() throws Exception {
        SecurePreferences prefs = SecurePreferences.getInstance(app);
        check("11223344", "0711223344");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Select company to proceed (3)",
                ((TextView) sheet.findViewById(R.id.pickerTitle)).getText().toString());
        assertEquals(3, SignUpTest.rows(sheet).getChildCount());
        sheet.onBackPressed();
        assertTrue("sheet dismissed", sheet.isShowing());
        assertFalse(done[0]);

        SignUpTest.pick(sheet, "Coastline Mobile");
        waitFor(() -> done[0]);
        assertEquals("Company set to Coastline Mobile", lastToast());
        assertEquals("Coastline Mobile", prefs.getString(Config.PREF_USER_COMPANY, ""));
        assertEquals("1", prefs.getString(CompanyPrompt.PREF_CONFIRMED, ""));
        assertTrue(serverLogin("11223344", "0711223344").contains("\"company\":\"Coastline Mobile\""));

        // confirmed now: the next check proceeds at once, without asking the server
        BackendStub.stop();
        ShadowDialog.reset();
        check("11223344", "0711223344");
        assertTrue(done[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gateLetsThroughWithoutASheetOrSavesNothingOnRefusal() throws Exception {
        SecurePreferences prefs = SecurePreferences.getInstance(app);
        // a user the server already has a company for: confirmed, no sheet
        check(ID, PHONE);
        waitFor(() -> done[0]);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1", prefs.getString(CompanyPrompt.PREF_CONFIRMED, ""));

        // the server refuses the company (unknown user): nothing stored, still proceeds
        prefs.remove(CompanyPrompt.PREF_CONFIRMED);
        Activity screen = launch();
        done[0] = false;
        CompanyPrompt.prompt(screen, NetworkUtils.getInstance(screen), prefs, "99999999", "0799999999",
                () -> done[0] = true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        SignUpTest.pick(ShadowDialog.getLatestDialog(), "Ridgeline Telecom");
        waitFor(() -> done[0]);
        assertEquals("User not found", lastToast());
        assertEquals("", prefs.getString(CompanyPrompt.PREF_CONFIRMED, ""));
        assertEquals("", prefs.getString(Config.PREF_USER_COMPANY, ""));

        // the server can't be reached: proceeds without blocking or confirming
        BackendStub.stop();
        ShadowDialog.reset();
        check("11223344", "0711223344");
        waitFor(() -> done[0]);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", prefs.getString(CompanyPrompt.PREF_CONFIRMED, ""));
    }
}
