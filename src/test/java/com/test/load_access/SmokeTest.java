package com.test.load_access;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @SuppressWarnings("unchecked")
    @Test
    public void everyActivityOpens() throws Exception {
        String[] names = {"UI.SplashActivity", "UI.LoginActivity", "UI.HomeActivity_Driver", "UI.HomeActivity_Admin",
                "UI.PODActivity", "UI.SignActivity", "UI.ShowWebView", "UI.demo.GraphDemoActivity"};
        for (String n : names) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.test.load_access." + n);
            Intent i = new Intent().putExtra("SHIPMENT_N", "S1").putExtra("ID", "1");
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("OPENED " + n + " -> " + a.getWindow().getDecorView());
        }
    }
}
