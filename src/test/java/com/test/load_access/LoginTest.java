/*
 * Exercises LoginActivity against the test server's users. login() fills both fields and taps the
 * button, and each test then checks where the app goes, what it saves in SharedPrefManager, or
 * which error it shows. A successful login is detected by the activity finishing, a failed one by
 * a toast or a field error.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.test.load_access.UI.HomeActivity_Admin;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.UI.LoginActivity;
import com.test.load_access.Utils.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Harness {
    /**
     * Returns right after the tap; callers that need the server's answer wait for it themselves.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.input_username)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void driverLogsInToDriverHome() throws Exception {
        LoginActivity activity = login("driver1@prairiefreight.test", "driver123");
        // Finishing shows the answer was handled; the next activity is then read from the shadow
        // without being launched.
        waitFor("login", activity::isFinishing);
        assertEquals(HomeActivity_Driver.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPrefManager prefs = new SharedPrefManager(activity);
        assertTrue(prefs.isLogin());
        // The user id and the company id are kept as strings.
        assertEquals("2", prefs.getUserId());
        assertEquals("7", prefs.getCompanyId());
        assertEquals("Dan", prefs.getFirstName());
    }

    @Test
    public void adminLogsInToAdminHome() throws Exception {
        LoginActivity activity = login("admin@prairiefreight.test", "admin123");
        waitFor("login", activity::isFinishing);
        assertEquals(HomeActivity_Admin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new SharedPrefManager(activity).getUserType());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity activity = login("driver1@prairiefreight.test", "wrong-password");
        // Waits on the toast text, since a failed login leaves no other trace; after it the
        // activity must still be open and no login saved.
        waitFor("answer", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(new SharedPrefManager(activity).isLogin());
    }

    @Test
    public void badEmailOrShortPasswordSetsFieldError() {
        // No waitFor here: the field checks run within the click itself, before any request.
        LoginActivity activity = login("not-an-email", "driver123");
        assertEquals("Invaild email", ((EditText) activity.findViewById(R.id.input_username)).getError().toString());
        ((EditText) activity.findViewById(R.id.input_username)).setText("driver1@prairiefreight.test");
        ((EditText) activity.findViewById(R.id.input_password)).setText("abc");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Invaild password", ((EditText) activity.findViewById(R.id.input_password)).getError().toString());
        // Neither bad input started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        ((CheckBox) activity.findViewById(R.id.chk_rembember)).setChecked(true);
        ((EditText) activity.findViewById(R.id.input_username)).setText("driver1@prairiefreight.test");
        ((EditText) activity.findViewById(R.id.input_password)).setText("driver123");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor("login", activity::isFinishing);
        // The saved remember-me preferences must not hold the password as plain text, yet the next
        // launch below still fills it back in.
        assertFalse(activity.getSharedPreferences("RememberMe", 0).getAll().toString().contains("driver123"));

        // A fresh LoginActivity reads the remembered values when it starts.
        LoginActivity next = launch(LoginActivity.class, new Intent());
        assertEquals("driver1@prairiefreight.test", ((EditText) next.findViewById(R.id.input_username)).getText().toString());
        assertEquals("driver123", ((EditText) next.findViewById(R.id.input_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chk_rembember)).isChecked());
    }
}
