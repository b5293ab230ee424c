/*
 * Drives the splash activity through a manual place choice. It opens the region list from the
 * splash screen, taps a region and then one of its cities, and checks three things: the city shows
 * on the splash screen, it is saved as the user's region, and next starts the main menu. The shown
 * helper links the steps by waiting for each expected fragment to fill the content container
 * before the test clicks inside it.
 */
package com.quaranex.irr.android.screen.splash;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Generation B with no region saved: the splash screen's region is chosen from the regions, then the region's cities. */
public class GeoSelectCityFragmentTest extends TestServer {

    @Test
    public void aCityChosenFromItsRegionBecomesMyRegion() throws Exception {
        // Starts from no saved region, which is the state the choice path in this test needs.
        GenB.forgetSettings();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        final TextView status = (TextView) splash.findViewById(R.id.status);
        // The status text is only filled once the splash screen's start-up lookup has answered, so
        // the list is opened after that.
        Screens.waitFor(() -> status.getText().length() > 0);
        splash.findViewById(R.id.list).performClick();
        GenB.click(GenB.list(shown(splash, GeoSelectLocationFragment.class)), "Санкт-Петербург и Ленинградская область");
        GenB.click(GenB.list(shown(splash, GeoSelectCityFragment.class)), "Гатчина");
        shown(splash, SplashFragment.class);
        // The list view doubles as the label of the chosen place, so its text becoming the city
        // shows the choice reached the splash screen.
        Screens.waitFor(() -> "Гатчина".equals(((TextView) splash.findViewById(R.id.list)).getText().toString()));

        splash.findViewById(R.id.next).performClick();
        // The saved region is the city's path nested under its region, not the region's own path.
        assertEquals("russia/leningradskaya-obl/gatchina/", Settings.getMyRegion().region);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment shown(SplashActivity splash, Class<? extends Fragment> type) {
        // The lambda cannot hand back what it matched, so the fragment is looked up again once its
        // type is right.
        Screens.waitFor(() -> type.isInstance(splash.getSupportFragmentManager().findFragmentById(android.R.id.content)));
        return splash.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
