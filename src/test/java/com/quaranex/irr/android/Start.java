/*
 * Walks three launch flows in Robolectric against the replacement backend and records each screen.
 * Each test first calls TestServer.start so the API address properties point at the shared backend
 * before any activity exists. A flow then builds its first screen and goes screen to screen.
 * next() takes the intent the previous activity started and builds the named activity. Before a
 * screen is recorded, Screens.waitFor runs the main looper until the backend's answer has filled
 * the view the test checks. show() prints the visible texts and writes a PNG under target.
 */
package com.quaranex.irr.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quaranex.irr.android.activity.CategoryActivity;
import com.quaranex.irr.android.activity.LocationActivity;
import com.quaranex.irr.android.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the launcher activity on a first install against the replacement
 * backend, printing what each screen shows and saving it as target/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void firstRun() throws Exception {
        System.out.println("Backend: " + TestServer.start());
        // Only this flow also starts InsiderServer, and it does so before the home screen is
        // built.
        com.pelteno.insider.InsiderServer.start();
        ActivityController<CategoryActivity> home = Robolectric.buildActivity(CategoryActivity.class).setup();

        Activity tutorial = next(home.get(), TutorialActivity.class);
        show(tutorial, "1-tutorial");
        tutorial.findViewById(R.id.tutorial_done).performClick();
        // The pause and resume cycle brings the home screen back to the foreground; the next()
        // below expects the LocationActivity intent the home screen starts after it.
        home.pause().resume();

        final Activity location = next(home.get(), LocationActivity.class);
        final TextView region = (TextView) location.findViewById(R.id.current_location_view);
        // The region text comes from a backend answer delivered on the main looper, so the
        // screenshot is taken only once the view has text.
        Screens.waitFor(() -> region.getText().length() > 0);
        show(location, "2-location");
        location.findViewById(R.id.continue_button_button).performClick();
        home.pause().resume();

        final GridView grid = (GridView) home.get().findViewById(R.id.grid);
        // Both an adapter and laid-out children are needed before the PNG shows any categories; an
        // adapter alone can still leave the grid empty.
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        show(home.get(), "3-categories");
    }

    /** Generation C: its home screen, the region found by IP, then the dashboard. */
    @Test
    public void genC() throws Exception {
        System.out.println("Backend: " + TestServer.start());
        // The activity is built from an explicit Intent that names its own class, so the started
        // activity gets a real component.
        ActivityController<com.quaranex.irr.android.screen.MainActivity> home = Robolectric.buildActivity(
                com.quaranex.irr.android.screen.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.quaranex.irr.android.screen.MainActivity.class)).setup();
        final Activity geo = next(home.get(), com.quaranex.irr.android.screen.GeoLocatorActivity.class);
        // The region logic lives in the fragment inside geo_fragment, so the test reads the region
        // from the fragment rather than from a view.
        final com.quaranex.irr.android.fragment.IRRGeoLocatorFragment found = (com.quaranex.irr.android.fragment.IRRGeoLocatorFragment)
                ((android.support.v4.app.FragmentActivity) geo).getSupportFragmentManager().findFragmentById(R.id.geo_fragment);
        // getAutomaticRegion stays null until the backend's IP lookup answer arrives; the println
        // below would throw on null without this wait.
        Screens.waitFor(() -> found.getAutomaticRegion() != null);
        System.out.println("   region found by IP: " + found.getAutomaticRegion().getFull_name());
        show(geo, "c1-region");
        // The acknowledge menu item is clicked through the shadow, as a user would tap it in the
        // action bar.
        shadowOf(geo).clickMenuItem(R.id.irr_mnu_ack);
        home.pause().resume();
        show(home.get(), "c2-dashboard");
    }

    /** Generation B: the splash with the region found by IP, then the main menu. */
    @Test
    public void genB() throws Exception {
        System.out.println("Backend: " + TestServer.start());
        ActivityController<com.quaranex.irr.android.screen.splash.SplashActivity> splash = Robolectric.buildActivity(
                com.quaranex.irr.android.screen.splash.SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.quaranex.irr.android.screen.splash.SplashActivity.class)).setup();
        final TextView status = (TextView) splash.get().findViewById(R.id.status);
        // The status text is filled only after the region lookup, so an empty status means the
        // splash has not finished yet.
        Screens.waitFor(() -> status.getText().length() > 0);
        show(splash.get(), "b1-region");
        splash.get().findViewById(R.id.next).performClick();
        Activity menu = next(splash.get(), com.quaranex.irr.android.screen.main.MainMenuActivity.class);
        show(menu, "b2-menu");
    }

    /**
     * Pops the intent that from started last and builds the activity it names through setup
     * (create, start, resume). It fails when nothing was started, with "got null" in the message,
     * or when another class was named.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        // The intent is passed on so the new activity sees the extras the caller put in it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void show(Activity activity, String name) throws Exception {
        // Idling the looper first lets posted work finish, so the texts and drawing match what a
        // user would see at that moment.
        Screens.waitFor(() -> true);
        android.view.View root = activity.getWindow().getDecorView();
        // The decor view is used so that the action bar and any window-level views are included
        // along with the content.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Screens.texts(root));
        System.out.println("   saved " + Screens.png(root, name));
    }
}
