/*
 * Base class for Robolectric tests that drive the app against a local stub API server. A free port
 * is chosen once per class and written into the app's API URL property; each test then gets a new
 * StubServer started on that port and stopped afterwards. The static helpers work through that
 * server and the shadows: signIn logs in via Await.perform, and fix, notificationSound and host
 * set up location, media and activity state.
 */
package com.peltario.testing;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.peltario.core.containers.driver.LoginDataContainer;
import com.peltario.core.methods.driver.LoginMethod;
import com.peltario.stubserver.StubServer;
import com.peltario.taxisevendriver.DriverSettings;
import com.peltario.taxisevendriver.T7DriverApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the stub API server on 127.0.0.1: a fresh server (seeded from
 * stubs/server/seed.json) for every test, on one port for the whole class.
 */
public abstract class StubTest {
    /**
     * Replaced before every test, so a test sees only the state seeded for it; static so the
     * static helpers and subclasses can reach it.
     */
    protected static StubServer stub;
    private static int sPort;

    @BeforeClass
    public static void pointAppAtStub() throws Exception {
        // Port 0 asks the system for a free port; the socket closes at the end of the try, leaving
        // the port for StubServer to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            sPort = socket.getLocalPort();
        }
        System.setProperty(T7DriverApplication.API_URL_PROPERTY, "http://127.0.0.1:" + sPort + "/rpc/");
    }

    @Before
    public void startStub() throws Exception {
        stub = new StubServer(new File("stubs/server/seed.json"));
        // Uses the class-wide port, so the URL set in pointAppAtStub stays valid for every test.
        stub.start(sPort);
    }

    @After
    public void stopStub() {
        // Stopping frees the port so the next test's server can start on it.
        stub.stop();
    }

    protected static T7DriverApplication app() {
        return T7DriverApplication.getInstance();
    }

    protected static DriverSettings settings() {
        return app().getSettings();
    }

    /** Stores the user and session as LoginActivity does after a successful login. */
    protected static LoginDataContainer signIn(String login, String password) {
        settings().setUserLogin(login);
        // Blocks until the listener fires; if the stub refuses the login, result is null and the
        // next line throws a NullPointerException.
        LoginDataContainer result = Await.perform(new LoginMethod(login, password)).result;
        settings().setUserId(result.getUserId());
        settings().setUserSession(result.getAuthToken());
        return result;
    }

    /** Gives the host the default notification sound that a device has, which the app rings. */
    protected static void notificationSound() {
        // Registers media info for the default notification URI so that ShadowMediaPlayer can
        // prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    /** Grants the location permission and delivers a GPS fix. */
    protected static Location fix(double latitude, double longitude) {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the fix is delivered, so permission checks in the app pass.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Time and elapsed-realtime stamps make the fix look current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return location;
    }

    /** The fragment alone on a plain FragmentActivity, resumed. */
    protected static ActivityController<FragmentActivity> host(Fragment fragment) {
        // setup() takes the activity through create, start and resume.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so it is resumed when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
