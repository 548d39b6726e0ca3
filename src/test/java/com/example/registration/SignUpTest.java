package com.example.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendStub;

public class SignUpTest extends AppTestBase {

    /** Follows the login screen's sign-up link; returns the sign-up screen once its vans are in. */
    private Activity signUpFrom(Activity login) throws Exception {
        login.findViewById(R.id.textViewSignUp).performClick();
        Activity reg = next(login);
        waitFor(() -> !((SwipeRefreshLayout) reg.findViewById(R.id.swipeRefresh)).isRefreshing());
        return reg;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextInputLayout ? ((TextInputLayout) v).getError() : ((TextView) v).getError();
    }

    /** The picker's list, once every row it holds is laid out. */
    static RecyclerView rows(Dialog sheet) {
        RecyclerView list = sheet.findViewById(R.id.pickerList);
        waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** Taps the picker row showing {@code value}. */
    static void pick(Dialog sheet, String value) {
        RecyclerView list = rows(sheet);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (value.contentEquals(((TextView) row.findViewById(R.id.optionText)).getText())) {
                row.performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }

    private static Dialog tapToOpen(View v) {
        Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != before && sheet.isShowing());
        return sheet;
    }

    /** Taps row {@code i} of the location field's dropdown. */
    private static void chooseLocation(Activity reg, int i) throws Exception {
        AutoCompleteTextView loc = reg.findViewById(R.id.spinner2);
        loc.showDropDown();
        Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
        f.setAccessible(true);
        ListView list = ((ListPopupWindow) f.get(loc)).getListView();
        waitFor(() -> list.getChildCount() == list.getCount());
        list.performItemClick(list.getChildAt(i), i, i);
    }

    private static void fillAndRegister(Activity reg, String id) throws Exception {
        type(reg, R.id.inputUsername2, "4455");
        type(reg, R.id.inputUsername, "Ann Njeri");
        type(reg, R.id.inputEmail, id);
        type(reg, R.id.phone, "0722000111");
        pick(tapToOpen(reg.findViewById(R.id.spinner1)), "Van A1");
        chooseLocation(reg, 1);
        assertEquals("Kilimani", ((TextView) reg.findViewById(R.id.spinner2)).getText().toString());
        reg.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void pullToRefreshReloadsTheVans() throws Exception {
        Activity reg = signUpFrom(launch());
        assertNull(lastToast());
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(reg.findViewById(R.id.swipeRefresh))).onRefresh();
        waitForToast("available");
        assertEquals("2 vans available", lastToast());
    }

    @Test
    public void vanPickerFiltersAndFillsTheLocations() throws Exception {
        Activity reg = signUpFrom(launch());
        Dialog sheet = tapToOpen(reg.findViewById(R.id.spinner1));
        assertEquals("Select van (2)", ((TextView) sheet.findViewById(R.id.pickerTitle)).getText().toString());
        TextView search = sheet.findViewById(R.id.pickerSearch);
        search.setText("zzz");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.pickerEmpty).getVisibility());
        search.setText("a1");
        assertEquals(View.GONE, sheet.findViewById(R.id.pickerEmpty).getVisibility());
        assertEquals(1, rows(sheet).getChildCount());
        pick(sheet, "Van A1");
        assertFalse(sheet.isShowing());
        assertEquals("Van A1", ((TextView) reg.findViewById(R.id.spinner1)).getText().toString());
        AutoCompleteTextView loc = reg.findViewById(R.id.spinner2);
        CustomLocationAdapter adapter = (CustomLocationAdapter) loc.getAdapter();
        assertEquals(List.of("Westlands", "Kilimani"), List.of(adapter.getItem(0), adapter.getItem(1)));
        assertEquals(2, adapter.getCount());
        assertEquals("", loc.getText().toString());

        // the end icon opens it too; a van with one location sets it
        View endIcon = reg.findViewById(R.id.vanLayout).findViewById(com.google.android.material.R.id.text_input_end_icon);
        pick(tapToOpen(endIcon), "Van A2");
        assertEquals("Parklands", loc.getText().toString());
    }

    @Test
    public void registerSignsUpAndReturnsToLoginAndTheSameIdIsThenRefused() throws Exception {
        Activity reg = signUpFrom(launch());
        fillAndRegister(reg, "55667788");
        waitFor(reg::isFinishing);
        assertEquals("User registered successfully", lastToast());
        Activity login = next(reg);
        assertTrue(login instanceof LoginActivity);

        Activity again = signUpFrom(login);
        fillAndRegister(again, "55667788");
        waitForToast("User already registered");
        assertFalse(again.isFinishing());
    }

    @Test
    public void eachMissingOrBadFieldIsFlagged() throws Exception {
        Activity reg = signUpFrom(launch());
        View register = reg.findViewById(R.id.btnRegister);
        register.performClick();
        assertEquals("Please enter MOBIGO NUMBER", error(reg, R.id.inputUsername2));
        type(reg, R.id.inputUsername2, "4455");
        register.performClick();
        assertEquals("Please enter full names", error(reg, R.id.inputUsername));
        type(reg, R.id.inputUsername, "Ann Njeri");
        register.performClick();
        assertEquals("Please enter your ID number", error(reg, R.id.inputEmail));
        type(reg, R.id.inputEmail, "12345");
        register.performClick();
        assertEquals("ID number should be 6\u201310 digits", error(reg, R.id.inputEmail));
        type(reg, R.id.inputEmail, "55667788");
        register.performClick();
        assertEquals("Please enter phone number", error(reg, R.id.phone));
        type(reg, R.id.phone, "0812345678");
        register.performClick();
        assertEquals("Enter a valid phone number, e.g. 07XXXXXXXX", error(reg, R.id.phone));
        type(reg, R.id.phone, "0722000111");
        register.performClick();
        assertEquals("Please select a van", error(reg, R.id.vanLayout));
        assertEquals("Please select a van from the list", lastToast());
        pick(tapToOpen(reg.findViewById(R.id.spinner1)), "Van A1");
        register.performClick();
        assertEquals("Please select a location", error(reg, R.id.locationLayout));
    }

    @Test
    public void noVansWhenTheServerIsUnreachable() throws Exception {
        BackendStub.stop();
        Activity reg = signUpFrom(launch());
        assertTrue(lastToast(), lastToast().startsWith("Error: "));
        reg.findViewById(R.id.spinner1).performClick();
        assertEquals("No vans found \u2014 swipe down to refresh", lastToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void alreadyHaveAnAccountReturnsToLogin() throws Exception {
        Activity reg = signUpFrom(launch());
        reg.findViewById(R.id.alreadyHaveAccount).performClick();
        assertTrue(reg.isFinishing());
        assertTrue(next(reg) instanceof LoginActivity);
    }
}
