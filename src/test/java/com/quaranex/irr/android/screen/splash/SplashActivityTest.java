/*
 * Runs the first-start path where the splash screen finds the region by itself. Once the status
 * reports the located city, next saves that city, finishes the splash and starts the main menu.
 * The menu is then built from the captured intent and must show a category. Moscow is the city the
 * test's server answers with.
 */
package com.quaranex.irr.android.screen.splash;

import android.content.Intent;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B's entry screen: the region found by IP, then the main menu with the categories. */
public class SplashActivityTest extends TestServer {

    @Test
    public void showsTheRegionFoundByIpThenTheMainMenu() throws Exception {
        com.quaranex.irr.android.screen.GenB.forgetSettings();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        final TextView status = (TextView) splash.findViewById(R.id.status);
        Screens.waitFor(() -> status.getText().length() > 0);
        // The whole formatted string is compared, so both the resource text and the city name must
        // match.
        assertEquals(splash.getString(R.string.auto_location_success, "Москва"), status.getText().toString());

        splash.findViewById(R.id.next).performClick();
        // isFinishing shows that next closed the splash rather than leaving it under the menu.
        assertTrue(splash.isFinishing());
        assertEquals("Москва", Settings.getMyRegion().full_name);
        // Robolectric does not launch started activities; the shadow only records the intent,
        // which is used to build the menu by hand.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());
        final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
        // The category text appears only once the menu's categories have loaded.
        Screens.waitFor(() -> Screens.texts(menu.getWindow().getDecorView()).contains("Авто и мото"));
    }
}
