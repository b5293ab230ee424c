/*
 * Drives the region picker with no region saved. pick finds a row by the region's full name among
 * the adapter's ApiRegion items and clicks it. One test goes from a republic to a city and checks
 * the saved region id. The other destroys the screen while the republic's cities load, and checks
 * that the list still fills.
 */
package com.quaranex.irr.android.screen;

import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With no region saved, the user may pick another region than the one found by IP: a root region opens its cities, a city is kept. */
public class GeoLocatorActivityTest extends TestServer {

    /** Waits for the row showing this name, then taps it. */
    static void pick(ListView list, String name) {
        int[] at = {-1};
        Screens.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Items that are not ApiRegion are skipped, so rows of any other type never match.
                if (item instanceof ApiRegion && name.equals(((ApiRegion) item).getFull_name())) at[0] = i;
            }
            return at[0] >= 0;
        });
        list.performItemClick(null, at[0], at[0]);
    }

    @Test
    public void choosesAnotherCity() {
        GeoLocatorActivity geo = Robolectric.buildActivity(GeoLocatorActivity.class).setup().get();
        final ListView list = geo.findViewById(R.id.cities_list);
        pick(list, "Республика Татарстан");
        pick(list, "Казань, Татарстан");
        assertTrue(geo.isFinishing());
        // Picking the city both finishes the screen and saves the region. The saved id is read
        // back from settings.
        assertEquals("russia/tatarstan/kazan/", IRRSettings.getMyRegion().getRegionId());
    }

    @Test
    public void leavingWhileTheCitiesLoad() {
        ActivityController<GeoLocatorActivity> geo = Robolectric.buildActivity(GeoLocatorActivity.class).setup();
        final ListView list = geo.get().findViewById(R.id.cities_list);
        pick(list, "Республика Татарстан");
        geo.pause().stop().destroy();
        // The cities must arrive even after destroy: three rows, with Казань, Татарстан at index
        // 1.
        Screens.waitFor(() -> list.getAdapter().getCount() == 3 && "Казань, Татарстан".equals(((ApiRegion) list.getAdapter().getItem(1)).getFull_name()));
    }
}
