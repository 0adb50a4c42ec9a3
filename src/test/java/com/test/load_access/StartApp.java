/*
 * Launches the app's launcher activity under Robolectric and walks past each activity that
 * finishes during launch. It then prints the server address, the class of the screen left showing
 * and the texts that texts() collects from its view tree. It asserts nothing, so its output is
 * only for reading.
 */
package com.test.load_access;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app under Robolectric against the stand-in server (see README: Start). */
public class StartApp extends Harness {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + HOST_URL);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // An activity that finishes at once has handed over to another one, so the loop keeps
        // taking the activity follow() returns until the current one stays open.
        while (activity.isFinishing()) {
            activity = follow(activity);
        }
        waitFor("the screen", () -> true);
        System.out.println("Showing: " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
