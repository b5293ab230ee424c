/*
 * Hosts the region fragment in a bare robotools activity, without the splash screen. It checks the
 * fragment's list, the switch to the city fragment on a tap, and the home button's return to the
 * same instance. listOf turns the asynchronous loading into a bounded wait. row reads a row's text
 * straight from the adapter, so the checks do not depend on layout.
 */
package com.quaranex.irr.android.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.api.TestServer;

import eu.branebex.labs.android.robotools.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The region picker as the robotools injector wires it: views, adapter, item and click handlers, its requests. */
public class GeoSelectLocationFragmentTest extends TestServer {

    private static ListView listOf(GeoSelectFragment f) throws InterruptedException {
        ListView list = f.getView().findViewById(android.R.id.list);
        // Polls up to 1000 times, 10 ms apart, for about ten seconds in all. After that the list
        // is returned even if still empty, and the row checks fail instead.
        for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            // Sleeping gives the loading time, and idling runs the tasks queued on the main
            // looper, where the adapter gets its rows.
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    private static String row(ListView list, int position) {
        // Asks the adapter for a fresh view with no view to recycle, so rows off screen can be
        // read too; each row is cast to a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void regionsLoadATapOpensItsCitiesAndHomeGoesBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GeoSelectLocationFragment regions = new GeoSelectLocationFragment();
        // commitNow attaches the fragment synchronously, so its view exists before listOf reads
        // it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, regions).commitNow();

        ListView list = listOf(regions);
        assertSame(regions.mAdapter, list.getAdapter());
        assertEquals("Вся Россия", row(list, 0));
        assertEquals("Москва и Московская область", row(list, 2));

        // Position 2 is the Moscow row checked just above.
        list.performItemClick(null, 2, 2);
        // Runs any transaction the tap committed, so the container holds the city fragment before
        // it is read.
        host.getSupportFragmentManager().executePendingTransactions();
        GeoSelectCityFragment cities = (GeoSelectCityFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Москва и Московская область", cities.title.getText().toString());
        assertEquals("Москва", row(listOf(cities), 2));

        cities.getView().findViewById(android.R.id.home).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // Home must pop back to the very same region fragment instance, resumed, not to a new one.
        assertSame(regions, host.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertTrue(regions.isResumed());
    }
}
