/*
 * Helpers shared by the account-screen tests. home() sets up the app as a returning user would
 * have it, with the first run done and a fixed region, and builds the home screen. It keeps the
 * controller in homeScreen so a test can pause and resume it later. open() and next() wait for the
 * intent the previous screen started, check its class and build that screen. logIn() chains these
 * through the login form and the drawer.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.Intent;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.TestServer;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.view.AppTextField;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the account screens: the home screen past the first run, the next screen, typing, the last toast. */
final class Accounts {
    static final String EMAIL = "user@example.com", PASSWORD = "secret1";

    /**
     * This is replaced on each home() call, so it always holds the home screen of the most recent
     * call.
     */
    static ActivityController<CategoryActivity> homeScreen;

    static CategoryActivity home() {
        // Started first so the API address properties are set before the home screen makes any
        // request.
        TestServer.start();
        // With the first run marked done and a region stored, the home screen skips the tutorial
        // and the location screens that Start.firstRun walks through.
        App.shared().setFirstRun(false);
        IrrRegionModel region = new IrrRegionModel();
        region.setRegion("russia/moskovskaya-obl/moskva/");
        region.setFullName("Москва");
        App.shared().setRegion(region);
        homeScreen = Robolectric.buildActivity(CategoryActivity.class).setup();
        return homeScreen.get();
    }

    /** Waits for the screen that activity starts next, and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    static <T extends Activity> ActivityController<T> open(final Activity from, Class<T> type) {
        // The next screen may start only after a backend answer, so this waits. Peeking leaves the
        // intent queued, and the following get removes it.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion prints both class names when the screen that was started is not the one
        // the test expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in through LoginActivity, reached from the drawer's settings icon. */
    static void logIn(CategoryActivity home, String email, String password) {
        home.findViewById(R.id.profile_settings_icon).performClick();
        final LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password_view, password);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes itself only after the backend has accepted the credentials, so
        // after this wait the session is in place.
        Screens.waitFor(login::isFinishing);
    }

    static void type(Activity screen, int field, String text) {
        ((AppTextField) screen.findViewById(field)).setText(text);
    }

    static String toast() {
        // Returns the text of the most recent toast; it is null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
