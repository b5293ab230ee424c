/*
 * Exercises a logged-in user's profile screen. Each row opens a sub-screen whose EditTexts are
 * filled by view id, its done control is tapped, and the test waits for the profile to return.
 * Saved data is checked both on the profile's value rows and in the raw account text read through
 * Menu.get. After the subscription toggle and a password change, logout ends the session; the old
 * token is then sent to the account endpoint, and a fresh menu must lack the profile item.
 */
package com.quaranex.irr.android.screen.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;
import com.quaranex.irr.android.util.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and its sub-screens save to the backend and show the saved values; log out ends the session. */
public class ProfileFragmentTest extends TestServer {

    /**
     * The shared menu activity, which must be set before profile(), text() or edit() run.
     */
    private MainMenuActivity a;

    /**
     * Casts whatever fragment the menu shows, so it is valid only while the profile is on top.
     */
    private ProfileFragment profile() {
        return (ProfileFragment) Menu.shown(a);
    }

    private String text(int id) {
        return ((TextView) Menu.shown(a).getView().findViewById(id)).getText().toString();
    }

    /** Opens the row's screen, types the values into the fields and taps done; back on the profile. */
    private void edit(int row, Object... idValue) {
        profile().getView().findViewById(row).performClick();
        Menu.shown(a);
        fill(idValue);
        Screens.waitFor(() -> Menu.shown(a) instanceof ProfileFragment);
    }

    /**
     * idValue alternates Integer view ids and String texts, so an odd length throws
     * ArrayIndexOutOfBoundsException. Done is tapped through its first child, not the done view
     * itself.
     */
    private void fill(Object... idValue) {
        View v = Menu.shown(a).getView();
        for (int i = 0; i < idValue.length; i += 2) ((EditText) v.findViewById((Integer) idValue[i])).setText((String) idValue[i + 1]);
        Screens.tap(((android.view.ViewGroup) v.findViewById(R.id.done)).getChildAt(0));
    }

    @Test
    public void savesEachPartAndLogsOut() throws Exception {
        a = Menu.loggedIn();
        assertTrue(Menu.open(a, R.id.menu_item_profile) instanceof ProfileFragment);
        assertEquals("Петров Иван", text(R.id.fio_value));
        Screens.seen(profile().getView(), R.id.subscribe_value, R.id.logout);

        edit(R.id.email, R.id.email, "other@example.com");
        assertEquals("other@example.com", text(R.id.email_value));
        edit(R.id.fio, R.id.first_name, "Пётр", R.id.last_name, "Сидоров");
        assertEquals("Сидоров Пётр", text(R.id.fio_value));
        // The empty skype value is left out of the contacts line, which joins only the phone and
        // the ICQ number.
        edit(R.id.contacts, R.id.phone, "+7 900 000-00-01", R.id.skype, "", R.id.icq, "12345");
        assertEquals("+7 900 000-00-01, 12345", text(R.id.contacts_value));
        // Nothing in the app opens the address screen; it is started as the profile's sub-screens are.
        profile().startFragment(new AddressFragment());
        Menu.shown(a);
        fill(R.id.zip, "101000", R.id.city, "Москва", R.id.street, "Тверская", R.id.house, "7");
        Screens.waitFor(() -> Menu.shown(a) instanceof ProfileFragment);
        // The stored account is checked as raw text; the house number appears under its building
        // key.
        String saved = Menu.get("account");
        for (String v : new String[] {"other@example.com", "Сидоров", "Пётр", "+7 900 000-00-01", "12345", "101000", "Тверская", "\"building\": \"7\""})
            assertTrue(v + " in " + saved, saved.contains(v));

        profile().getView().findViewById(R.id.subscribe).performClick();
        // Toggling subscribe sets dont_subscribe both in the user info and in the stored account.
        Screens.waitFor(() -> Settings.getUserInfo().dont_subscribe);
        assertTrue(Menu.get("account").contains("\"dont_subscribe\": true"));

        profile().getView().findViewById(R.id.change_password).performClick();
        Menu.shown(a);
        fill(R.id.old_password, PASSWORD, R.id.password, "secret2", R.id.password_confirm, "secret2");
        Screens.waitFor(() -> Menu.shown(a) instanceof ProfileFragment);
        assertEquals(a.getString(R.string.password_change_successful), ShadowToast.getTextOfLatestToast());
        // Logging in again with the new password shows that the change reached the backend.
        login(EMAIL, "secret2");

        // The token is kept before logout clears the session, so the backend can be queried with
        // it afterwards; the reply must contain code 5.
        final String token = Settings.getAuthToken();
        profile().getView().findViewById(R.id.logout).performClick();
        Screens.waitFor(() -> !Settings.isAuthenticated());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new String(download(System.getProperty("irr.api.url") + "account?auth_token=" + token), "UTF-8").contains("\"code\": 5"));
        assertFalse(Menu.items(Menu.start()).contains((long) R.id.menu_item_profile));
    }
}
