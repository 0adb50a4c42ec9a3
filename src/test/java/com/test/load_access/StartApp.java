package com.test.load_access;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app under Robolectric against the stand-in server (see README: Start). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + Harness.startServer());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Harness.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        while (activity.isFinishing()) {
            activity = Harness.follow(activity);
        }
        Harness.waitFor("the screen", () -> true);
        System.out.println("Showing: " + activity.getClass().getName());
        for (String text : Harness.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
