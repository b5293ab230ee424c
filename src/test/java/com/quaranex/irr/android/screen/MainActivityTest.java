/*
 * Checks two ways into MainActivity. With no region saved, setup starts GeoLocatorActivity. The
 * test builds that screen from the intent, waits for the region found by IP and accepts it from
 * the menu. It then pauses and resumes the home screen and expects no second redirect, plus the
 * categories and each drawer item. With a region saved, a search intent delivered to the running
 * screen starts SearchActivity with the query.
 */
package com.quaranex.irr.android.screen;

import android.app.SearchManager;
import android.content.Intent;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.fragment.IRRGeoLocatorFragment;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's entry screen: no region yet asks for one (found by IP), then shows the dashboard. */
public class MainActivityTest extends TestServer {

    @Test
    public void startsWithTheRegionFoundByIpThenTheDashboard() {
        final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // This test saves no region before setup, so the first activity started must be the region
        // picker.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(GeoLocatorActivity.class.getName(), intent.getComponent().getClassName());
        GeoLocatorActivity geo = Robolectric.buildActivity(GeoLocatorActivity.class, intent).setup().get();
        final IRRGeoLocatorFragment fragment = (IRRGeoLocatorFragment) geo.getSupportFragmentManager().findFragmentById(R.id.geo_fragment);
        Screens.waitFor(() -> fragment.getAutomaticRegion() != null);
        assertEquals("Москва", fragment.getAutomaticRegion().getFull_name());

        shadowOf(geo).clickMenuItem(R.id.irr_mnu_ack);
        assertTrue(geo.isFinishing());
        assertEquals("Москва", IRRSettings.getMyRegion().getRegionName());
        // Pause and resume run the screen's resume step again. With a region now saved, it must
        // not ask again, so nothing new is started.
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        Screens.waitFor(() -> Screens.texts(home.get().getWindow().getDecorView()).contains("Авто и мото"));
        home.get().openDrawerMenu();
        // Runs the main looper's work that falls due within one second before the drawer items are
        // checked as seen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.seen(home.get().getWindow().getDecorView(), R.id.irr_dash_menu_main, R.id.irr_dash_menu_sale, R.id.irr_dash_menu_acc,
                R.id.irr_dash_menu_settings, R.id.irr_dash_menu_help);
    }

    @Test
    public void aSearchSentToTheOpenScreenOpensItsResults() {
        SearchActivityTest.saveRegion(SearchActivityTest.MOSCOW);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // newIntent hands the search to the screen that already exists instead of building a new
        // one.
        home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Camry"));
        Intent search = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The query travels under the extra key query.
        assertEquals("Camry", search.getStringExtra("query"));
    }
}
