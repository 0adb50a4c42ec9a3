/*
 * Picks the next screen from the stored login state, then finishes at once so that Back from that
 * screen does not return here.
 */
package com.test.load_access.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

/**
 * Launcher: opens the home screen of the stored user's type, or Login when nobody is logged in.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // A logged-in user whose type is neither admin nor driver keeps this default and goes to
        // Login.
        Class<?> next = LoginActivity.class;
        if (sharedPrefManager.isLogin()) {
            if (sharedPrefManager.getUserType() == Globals.USER_ADMIN) {
                next = HomeActivity_Admin.class;
            } else if (sharedPrefManager.getUserType() == Globals.USER_DRIVER) {
                next = HomeActivity_Driver.class;
            }
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
