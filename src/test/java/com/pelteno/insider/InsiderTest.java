/*
 * Robolectric tests that run the Insider SDK against the HTTPS server that InsiderServer starts,
 * and check what it posts. They cover the session report, the error log, an in-app message and its
 * button, a served experiment, push notifications, geofence reports and calls made before init.
 * The server keeps every post of the JVM run, so a test first counts the posts already at a path
 * and then reads the posts after that count through nextPost. Host is the plain activity that
 * gives the SDK a foreground screen, and each session check stops it before waiting for the
 * session post.
 */
package com.pelteno.insider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.pelteno.insider.experiments.ExperimentDatabaseHelper;
import com.pelteno.insider.location.LocationDatabaseHelper;
import com.pelteno.insider.models.LocationModel;
import com.pelteno.insider.services.InsiderGcmListenerService;
import com.pelteno.insider.services.InsiderPollService;
import com.quaranex.irr.android.activity.LocationActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class InsiderTest {
    /**
     * Id given to the only view in Host.
     */
    private static final int TEXT_ID = 0x0f000001;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Minimal activity whose whole content is one TextView reading A.
     */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setId(TEXT_ID);
            text.setText("A");
            setContentView(text);
        }
    }

    /**
     * Waits for the post at index before and returns it; with before 4, it waits until path has 5
     * posts and returns the one at index 4.
     */
    private static JSONObject nextPost(final String path, final int before) throws Exception {
        InsiderServer.await(() -> InsiderServer.posted(path).length() > before);
        return InsiderServer.posted(path).getJSONObject(before);
    }

    @Test
    public void initPostsASessionAndTheErrorLog() throws Exception {
        InsiderServer.start();
        // Counts are taken before init, so nextPost returns only this test's posts.
        int sessions = InsiderServer.posted("/insider/session").length();
        int errors = InsiderServer.posted("/insider/error").length();
        Insider.Instance.init(app);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        Insider.Instance.putErrorLog(new IllegalStateException("seen by the test"));
        // Advances the main looper's clock by 3725 seconds, and the session_duration asserted
        // below matches that figure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3725));
        // The activity is paused and stopped before the session post is read, and the next lines
        // wait for that post.
        host.pause().stop();

        JSONObject session = nextPost("/insider/session", sessions);
        assertEquals("irr", session.getString("partner_name"));
        assertEquals("android", session.getJSONObject("attributes").getString("platform"));
        assertEquals(app.getPackageName(), session.getJSONObject("attributes").getString("package_name"));
        assertEquals(3725, session.getJSONObject("session").getInt("session_duration"));
        assertTrue(nextPost("/insider/error", errors).getString("error").contains("seen by the test"));
    }

    @Test
    public void inappFromBackendShowsAndItsButtonTagsAnEvent() throws Exception {
        InsiderServer.start();
        int sessions = InsiderServer.posted("/insider/session").length();
        Insider.Instance.init(app);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        final View decor = host.get().getWindow().getDecorView();
        // Waits until the in-app layout has been added to the activity's window.
        InsiderServer.await(() -> decor.findViewById(R.id.insiderLayout) != null);

        assertEquals("Welcome", ((TextView) decor.findViewById(R.id.headerTv)).getText().toString());
        // The button row is the third child of the in-app parent, and its first button is OK.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) decor.findViewById(R.id.parentOfInapp)).getChildAt(2);
        Button ok = (Button) buttons.getChildAt(0);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Lets the main looper run for 800 ms after the click, before the activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        host.pause().stop();

        JSONObject session = nextPost("/insider/session", sessions);
        // The click is counted as one welcome_ok event, and the first in-app log names message 1.
        assertEquals(1, session.getJSONObject("events").getInt("welcome_ok"));
        JSONObject log = session.getJSONArray("inapp_logs").getJSONObject(0);
        assertEquals(1, log.getInt("inapp_id"));
        assertEquals(1, log.getInt("dismiss_type"));
    }

    @Test
    public void servedExperimentIsAppliedToTheLocationScreenAndLogged() throws Exception {
        InsiderServer.start();
        // Starts the app's test server as well as InsiderServer.
        com.quaranex.irr.android.TestServer.start();
        int sessions = InsiderServer.posted("/insider/session").length();
        Insider.Instance.init(app);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        // Waits until an experiment for LocationActivity is stored in the SDK's experiment
        // database.
        InsiderServer.await(() -> new ExperimentDatabaseHelper(app).getAllExperiments().containsKey("LocationActivity"));
        final boolean[] parsed = {false};
        AsyncTask.execute(() -> parsed[0] = true); // queued behind the parser, which then hands the experiments over
        InsiderServer.await(() -> parsed[0]);

        // LocationActivity is built only after the experiments have been handed over, and its
        // continue button is expected to show the served background colour.
        ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View next = location.get().findViewById(com.quaranex.irr.android.R.id.continue_button_button);
        assertEquals(0xFF2E7D32, ((ColorDrawable) next.getBackground()).getColor());
        location.pause().stop();
        host.pause().stop();
        // The session posted after both activities stop logs the applied experiment with id 1.
        assertEquals(1, nextPost("/insider/session", sessions).getJSONArray("experiment_log").getJSONObject(0).getInt("experiment_id"));
    }

    @Test
    public void pushBecomesANotificationThatOpensInsiderActivity() {
        // A push with source, title, message and campaign extras, delivered through startCommand
        // with no server involved.
        Intent push = new Intent().putExtra("source", "Insider").putExtra("title", "Sale")
                .putExtra("message", "Cars 10% off").putExtra("campaign", "c1");
        Robolectric.buildService(InsiderGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale", shadowOf(notification).getContentTitle().toString());
        // The notification's content intent targets InsiderActivity, carries the campaign and
        // leaves the title out.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InsiderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1", opened.getStringExtra("campaign"));
        assertNull(opened.getStringExtra("title"));

        // init comes before InsiderActivity is built, and the activity is expected to be finishing
        // right after setup.
        Insider.Instance.init(app);
        assertTrue(Robolectric.buildActivity(InsiderActivity.class, opened).setup().get().isFinishing());
    }

    private static Location at(double latitude, double longitude) {
        // Location from a provider named test, with only latitude and longitude set.
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The device's reverse geocoder, which Robolectric leaves empty for instances made in the SDK. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAdminArea("Istanbul");
            address.setCountryName("Turkey");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void geofencesAreFetchedAndAnEnterIsReportedOncePerDay() throws Exception {
        InsiderServer.start();
        int notified = InsiderServer.posted("/insider/geofences/notify").length();
        // Fine location is granted and a first position is set before init.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServices.FusedLocationApi.setLocation(at(41.0082, 28.9784));

        Insider.Instance.init(app);
        Robolectric.buildActivity(Host.class).setup();
        final LocationDatabaseHelper fences = new LocationDatabaseHelper(app);
        // Waits until exactly one fetched geofence is stored, and expects it to be city-centre.
        InsiderServer.await(() -> fences.getAllLocations().size() == 1);
        LocationModel centre = fences.getAllLocations().get(0);
        assertEquals("city-centre", centre.getIdentifier());

        // The poll service is created and the looper is idled before the three position changes.
        ServiceController<InsiderPollService> poll = Robolectric.buildService(InsiderPollService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Inside, then a point that differs only in latitude, then inside again: three reports are
        // expected.
        LocationServices.FusedLocationApi.setLocation(at(41.0082, 28.9784));
        LocationServices.FusedLocationApi.setLocation(at(41.1, 28.9784));
        LocationServices.FusedLocationApi.setLocation(at(41.0082, 28.9784));
        // Waits for exactly three new reports beyond the count taken at the start.
        InsiderServer.await(() -> InsiderServer.posted("/insider/geofences/notify").length() == notified + 3);
        poll.destroy();

        JSONArray reports = InsiderServer.posted("/insider/geofences/notify");
        String[] status = {"enter", "exit", "enter"};
        // The sequence is enter, exit, enter; the repeated enter is still reported but is not
        // eligible for push.
        boolean[] eligible = {true, true, false};
        for (int i = 0; i < 3; i++) {
            JSONObject report = reports.getJSONObject(notified + i);
            assertEquals("city-centre", report.getString("identifier"));
            assertEquals(status[i], report.getString("status"));
            assertEquals(eligible[i], report.getBoolean("eligible_for_push"));
        }
    }

    @Test
    public void putErrorLogBeforeInitDoesNotThrow() throws Exception {
        // Clears Insider.Instance's private mModel by reflection, so the calls below run without
        // it.
        Field model = Insider.class.getDeclaredField("mModel");
        model.setAccessible(true);
        model.set(Insider.Instance, null);
        Insider.Instance.putErrorLog(new Exception("early"));
        Insider.Instance.tagEvent(null, "early");
        // The insider_custom_endpoint string resource must still be non-empty after these calls.
        assertFalse(StaticUtils.getStringById(app, "insider_custom_endpoint").isEmpty());
    }
}
