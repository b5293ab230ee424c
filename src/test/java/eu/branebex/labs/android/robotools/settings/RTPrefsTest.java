/*
 * Stores a region, a session token with an empty user, and a last used login through IRRSettings,
 * then reads them back. It also checks that the token is among the values in RTPrefs' default
 * preferences. After logoff the session is gone but the last used login stays, unlike Settings in
 * SettingsTest, which empties it.
 */
package eu.branebex.labs.android.robotools.settings;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RTPrefs keeps generation C's settings (region, session) in the default preferences, and logging off clears the token only. */
@RunWith(RobolectricTestRunner.class)
public class RTPrefsTest {

    @Test
    public void keepsTheRegionAndTheSession() {
        ApiRegion region = new ApiRegion();
        // The region id is expected back unchanged, trailing slash included.
        region.setRegion("russia/tatarstan/kazan/");
        IRRSettings.setMyRegion(region);
        IRRSettings.setUser("token1", new ApiUserInfo());
        IRRSettings.setLastUsedLogin("user@example.com");
        assertEquals("russia/tatarstan/kazan/", IRRSettings.getMyRegion().getRegionId());
        // Only the token's presence among the stored values is checked, not the key it is stored
        // under.
        assertTrue(RTPrefs.getPreferences(App.getContext()).getAll().containsValue("token1"));
        assertEquals("token1", IRRSettings.getAuthToken());

        IRRSettings.logoffUser();
        assertFalse(IRRSettings.isAuthenticated());
        assertEquals("user@example.com", IRRSettings.getLastUsedLogin());
    }
}
