package com.test.load_access;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.test.load_access.Location.LocationBackGroundService;
import com.test.load_access.UI.HomeActivity_Driver;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests: starts the stand-in API server once per JVM, drives activities the way the
 * app joins them, and destroys them after each test, so the app's shared fragments are free again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /** The stand-in server starts before any test can load Globals, which reads the settings once. */
    public static final String HOST_URL = startServer();

    static {
        // Installed once per JVM, before any test can make the app ask for the AndroidKeyStore.
        FakeAndroidKeyStore.install();
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Lets the answers still on their way arrive while their screens live, then destroys the screens. */
    @After
    public void destroyActivities() throws InterruptedException {
        // A fixed 300 ms of looper idling lets answers already sent arrive while their screens
        // still exist.
        long settled = System.currentTimeMillis() + 300;
        waitFor("answers in flight", () -> System.currentTimeMillis() > settled);
        // Destroyed newest first, the reverse of launch order.
        for (int i = launched.size() - 1; i >= 0; i--) {
            try {
                launched.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // If pausing or stopping throws, the activity is still destroyed so it does not
                // carry over into the next test.
                launched.get(i).destroy();
            }
        }
        launched.clear();
    }

    /** Starts stubs/api_server.py on a free port and points the app's two URL settings at it. */
    private static String startServer() {
        try {
            File script = new File(System.getProperty("user.dir"), "stubs/api_server.py");
            // Port 0 lets the server take a free port; its stderr goes to the test output.
            final Process server = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Kills the server when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            // The server's first two output lines are name=value settings, and one of them must be
            // load_access.host_url; the split limit of 2 keeps any '=' inside the value.
            for (int i = 0; i < 2; i++) {
                String[] setting = out.readLine().split("=", 2);
                System.setProperty(setting[0], setting[1]);
            }
            return System.getProperty("load_access.host_url");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Posts a form to the stand-in server, as a second client beside the app, and returns the body. */
    public static String post(String path, String form) throws Exception {
        // The path is appended as is, so HOST_URL has to end with '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST_URL + path).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line of the body is returned; an answer that spans lines would be cut
            // short.
            return in.readLine();
        }
    }

    /** Idles the main looper until the condition holds, letting Ion's answers arrive. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds; in between it idles the looper and checks every 20 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first lets main-thread callbacks posted by background requests run before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Stores a logged-in user as LoginActivity does; the drivers and admin are those of stubs/api_data.json. */
    public static void storeUser(int userId, int userType, String email) {
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        prefs.setLogin(true);
        prefs.setUserId(String.valueOf(userId));
        prefs.setUserType(userType);
        prefs.setUserEmail(email);
        // Every stored user belongs to company 7 unless a test sets another.
        prefs.setCompanyId("7");
        prefs.setFirstName("Test");
        prefs.setLastName("User");
        // Cleared so that a position left by an earlier test cannot satisfy driverHomeAt's wait.
        Globals.lastLocation = null;
    }

    /** Grants the location permissions and gives the GPS provider a position, as a device would. */
    public static Location grantLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /** Opens a driver's home with a position, once the service it starts has taken that position. */
    public static HomeActivity_Driver driverHomeAt(int driverId, double latitude, double longitude) throws InterruptedException {
        storeUser(driverId, Globals.USER_DRIVER, "driver" + (driverId - 1) + "@prairiefreight.test");
        grantLocation(latitude, longitude);
        HomeActivity_Driver home = launch(HomeActivity_Driver.class, new Intent());
        waitFor("a position", () -> {
            // Runs any service started so far on each pass, since the start can come after launch
            // returns.
            runServices(home);
            return Globals.lastLocation != null;
        });
        return home;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Launches the activity and hands over its controller, to pause, resume or recreate it. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so an activity whose setup throws is still destroyed after the
        // test.
        launched.add(controller);
        return controller.setup();
    }

    /** Runs the services the app has asked to start, as the system would. */
    public static void runServices(Activity activity) {
        Intent service;
        while ((service = shadowOf(activity).getNextStartedService()) != null) {
            // Each started intent is taken off the queue as it runs, so a second call only runs
            // services started since.
            Robolectric.buildService(LocationBackGroundService.class, service).create().startCommand(0, 1);
        }
    }

    /** The laid-out row view of an adapter position, scrolled into view first. */
    public static View row(RecyclerView list, int position) {
        // Up to 20 tries of 100 ms each for the row to be laid out; if it never is, the next line
        // throws NullPointerException.
        for (int frame = 0; list.findViewHolderForAdapterPosition(position) == null && frame < 20; frame++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, with the text of its message. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The map that a map fragment hands over. */
    public static GoogleMap map(Fragment parent) {
        // A one-element array lets the callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) parent.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers on the main looper, so the looper is idled first; the result is null
        // if no answer came.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Launches the activity that the given one started last. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // null when the activity started nothing.
        return next == null ? null : launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden and empty text views are skipped; children are visited depth-first, which keeps
        // the texts in layout order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
