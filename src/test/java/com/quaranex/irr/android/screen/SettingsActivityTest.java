/*
 * Saves the region the location command returns, then opens SettingsActivity and reads the region
 * and sort summaries. Clicking list row 1 opens the currency dialog, and setting the currency
 * updates its summary. Row 0 starts GeoLocatorActivity, which is built from that intent and taken
 * from a republic to a city. After that, the settings screen's region summary shows the new
 * choice. tap finds a region by its short name.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocation;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocationResult;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quaranex.irr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's settings: its preferences with their summaries, and the region chosen through GeoLocatorActivity. */
public class SettingsActivityTest extends TestServer {

    /**
     * Returns whether a row with that short name was clicked, so it can serve as the condition
     * waitFor waits on while rows load. Every item is cast to ApiRegion.
     */
    static boolean tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ApiRegion) list.getAdapter().getItem(i)).getShort_name())) {
                shadowOf(list).performItemClick(i);
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsThePreferencesAndChangesTheRegion() {
        IRRSettings.setMyRegion(((IRRCmdGeoGetLocationResult) new IRRCmdGeoGetLocation().execute()).getRegion());
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Москва и Московская область, Москва", a.prefRegion.getSummary().toString());
        assertEquals("Сначала новые", a.prefSort.getSummary().toString());

        ListView list = a.getListView();
        shadowOf(list).performItemClick(1);
        assertEquals("Валюта", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The value is set on the preference directly rather than through the dialog, and the
        // summary must still follow it.
        a.prefCurr.setValue("$");
        assertEquals("$", a.prefCurr.getSummary());

        shadowOf(list).performItemClick(0);
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(GeoLocatorActivity.class.getName(), geo.getComponent().getClassName());
        GeoLocatorActivity locator = Robolectric.buildActivity(GeoLocatorActivity.class, geo).setup().get();
        ListView cities = (ListView) locator.findViewById(R.id.cities_list);
        waitFor(() -> tap(cities, "Татарстан"));
        waitFor(() -> tap(cities, "Казань"));
        assertTrue(locator.isFinishing());
        // The same settings instance must show the new region once the locator finishes, without
        // being rebuilt.
        assertEquals("Республика Татарстан, Казань, Татарстан", a.prefRegion.getSummary().toString());
    }
}
