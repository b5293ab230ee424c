/*
 * The chooser lists regions first. Tapping a region swaps in its cities, and tapping a city stores
 * it as the app's region and finishes the chooser.
 */
package com.quaranex.irr.android.activity;

import android.widget.ListView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.TestServer;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LocationChooserActivityTest {

    @Test
    public void regionThenCityBecomesTheAppRegion() {
        TestServer.start();
        App.shared().setFirstRun(false);
        LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null);
        // Row 1 holds a region model, and it is the row tapped below.
        final IrrRegionModel region = (IrrRegionModel) list.getAdapter().getItem(1);

        final Object regions = list.getAdapter();
        list.performItemClick(null, 1, 1);
        // A new adapter object means the cities have replaced the regions.
        Screens.waitFor(() -> list.getAdapter() != regions);
        IrrRegionModel city = (IrrRegionModel) list.getAdapter().getItem(0);
        // A city's path begins with its region's path, and the chooser stays open at this level.
        assertTrue(city.getRegion().startsWith(region.getRegion()));
        assertFalse(chooser.isFinishing());

        list.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        // Stores the city itself, not just the region, as the app's region.
        assertEquals(city.getRegion(), App.shared().getRegion().getRegion());
    }
}
