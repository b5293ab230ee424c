/*
 * Runs the log-in form from a logged-off main menu against the test backend. It checks that the
 * logged-in menu item is missing at first, that the button is disabled with only an email, the
 * toast for a wrong password, and the session, user info and menu after the right password.
 */
package com.quaranex.irr.android.screen.account;

import android.widget.EditText;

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

/** Log in from the guest menu: a wrong password shows the backend's message, the right one gives the user menu. */
public class LoginFragmentTest extends TestServer {

    @Test
    public void logsInFromTheGuestMenu() {
        Settings.logoffUser();
        MainMenuActivity a = Menu.start();
        assertFalse(Menu.items(a).contains((long) R.id.m_my_adverts));
        LoginFragment login = (LoginFragment) Menu.open(a, R.id.m_login);
        EditText email = (EditText) login.getView().findViewById(R.id.email), password = (EditText) login.getView().findViewById(R.id.password);
        email.setText(EMAIL);
        // With an email and no password the button stays disabled, so the form needs both fields
        // filled.
        assertFalse(login.getView().findViewById(R.id.login_button).isEnabled());
        password.setText("wrong");
        login.getView().findViewById(R.id.login_button).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertFalse(Settings.isAuthenticated());

        password.setText(PASSWORD);
        login.getView().findViewById(R.id.login_button).performClick();
        // The test waits on the settings flag instead of asserting right after the click.
        // Afterwards the menu gains the item for the user's adverts and no longer shows the login
        // fragment.
        Screens.waitFor(() -> Settings.isAuthenticated());
        assertEquals("Петров", Settings.getUserInfo().last_name);
        assertTrue(Menu.items(a).contains((long) R.id.m_my_adverts));
        assertFalse(Menu.shown(a) instanceof LoginFragment);
    }
}
