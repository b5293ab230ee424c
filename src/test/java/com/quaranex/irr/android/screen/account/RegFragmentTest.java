/*
 * Works the registration form reached from the log-in screen, starting each test logged off. The
 * type helper fills the password and confirmation, plus the email when one is given, in whatever
 * view it is handed, and returns that view's reg_button. The same helper also fills the
 * change-password screen, where its return value is ignored and done is clicked instead. Local
 * checks are seen as a disabled button or an immediate toast, and backend checks as a later toast.
 */
package com.quaranex.irr.android.screen.account;

import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;
import com.quaranex.irr.android.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign up from the log-in screen, then logged in on the profile; and the account forms' checks. */
public class RegFragmentTest extends TestServer {

    private static View type(View v, String email, String password, String confirm) {
        // A null email leaves the email field untouched, which is how the change-password calls
        // use this helper.
        if (email != null) ((EditText) v.findViewById(R.id.email)).setText(email);
        ((EditText) v.findViewById(R.id.password)).setText(password);
        ((EditText) v.findViewById(R.id.password_confirm)).setText(confirm);
        return v.findViewById(R.id.reg_button);
    }

    @Before
    public void guest() {
        Settings.logoffUser();
    }

    @Test
    public void signsUpThenShowsTheProfile() {
        MainMenuActivity a = Menu.start();
        View login = Menu.open(a, R.id.m_login).getView();
        Screens.seen(login, R.id.email, R.id.password, R.id.login_button, R.id.reg_button);
        Screens.tap(login.findViewById(R.id.reg_button));
        View reg = Menu.shown(a).getView();
        Screens.seen(reg, R.id.email, R.id.password, R.id.password_confirm, R.id.reg_button);
        // Signing up logs the user in and lands on the profile, where logout is GONE.
        type(reg, "new@example.com", "secret9", "secret9").performClick();
        Screens.waitFor(() -> Menu.shown(a) instanceof ProfileFragment);
        assertTrue(Settings.isAuthenticated());
        assertEquals("new@example.com", Settings.getUserInfo().email);
        assertTrue(Menu.items(a).contains((long) R.id.menu_item_profile));
        assertEquals(View.GONE, Menu.shown(a).getView().findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void accountFormsCheckTheirFields() {
        MainMenuActivity a = Menu.start();
        Menu.open(a, R.id.m_login).getView().findViewById(R.id.reg_button).performClick();
        View reg = Menu.shown(a).getView();
        // A mismatched confirmation or an empty email keeps the button disabled, so no request can
        // be made.
        assertFalse(type(reg, "x@example.com", "secret9", "secret8").isEnabled());
        assertFalse(type(reg, "", "secret9", "secret9").isEnabled());
        // The existing account's email and, next, a three-letter password both reach the backend
        // and come back as toasts.
        type(reg, EMAIL, "secret9", "secret9").performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        type(reg, "short@example.com", "abc", "abc").performClick();
        // Waits on this exact text because the earlier toast is still the latest one until the new
        // reply arrives.
        Screens.waitFor(() -> "Password must be at least 6 characters".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Settings.isAuthenticated());

        // A second, logged-in menu is used to check the change-password screen.
        MainMenuActivity b = Menu.loggedIn();
        Menu.open(b, R.id.menu_item_profile).getView().findViewById(R.id.change_password).performClick();
        View pass = Menu.shown(b).getView();
        ((EditText) pass.findViewById(R.id.old_password)).setText(PASSWORD);
        type(pass, null, "secret2", "secret3");
        pass.findViewById(R.id.done).performClick();
        // The mismatch is caught on the screen itself: the toast is there right after the click,
        // with no wait.
        assertEquals(a.getString(R.string.profile_password_dismatch), ShadowToast.getTextOfLatestToast());
        ((EditText) pass.findViewById(R.id.old_password)).setText("wrong1");
        type(pass, null, "secret2", "secret2");
        pass.findViewById(R.id.done).performClick();
        // Waits until the mismatch toast is replaced. The backend's wrong-password message must
        // follow, with the change-password screen still shown.
        Screens.waitFor(() -> !a.getString(R.string.profile_password_dismatch).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(Menu.shown(b) instanceof ChangePassFragment);
    }
}
