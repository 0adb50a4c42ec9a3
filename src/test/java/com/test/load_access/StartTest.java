/*
 * Checks which screen SplashActivity hands over to: login when no user is stored, and the driver
 * or admin home once storeUser has saved a user with that role. Each test launches the splash,
 * asserts that it finished itself, and compares the class of the next started activity with the
 * expected class. The user must be stored before launch, because the splash has already decided by
 * the time launch returns.
 */
package com.test.load_access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.test.load_access.UI.HomeActivity_Admin;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.UI.LoginActivity;
import com.test.load_access.UI.SplashActivity;
import com.test.load_access.Utils.Globals;

import org.junit.Test;

public class StartTest extends Harness {
    private void assertStartOpens(Class<?> expected) {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        assertTrue(splash.isFinishing());
        // Robolectric records started activities rather than running them, so this reads the
        // intent the splash sent.
        assertEquals(expected.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutOpensLogin() {
        assertStartOpens(LoginActivity.class);
    }

    @Test
    public void driverOpensDriverHome() {
        storeUser(2, Globals.USER_DRIVER, "driver1@prairiefreight.test");
        assertStartOpens(HomeActivity_Driver.class);
    }

    @Test
    public void adminOpensAdminHome() {
        storeUser(1, Globals.USER_ADMIN, "admin@prairiefreight.test");
        assertStartOpens(HomeActivity_Admin.class);
    }
}
