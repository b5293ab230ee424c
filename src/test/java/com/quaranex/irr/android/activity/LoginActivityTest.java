/*
 * Exercises the login screen against the test backend through the Accounts helpers. The cases are
 * a wrong password and then a correct one, skipping, an existing session, the restore-password
 * dialog, login through a web page, and empty-field checks. Success is read from App's session and
 * profile and from the last toast.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.quaranex.irr.android.activity.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void wrongPasswordShowsTheBackendsMessageThenLogInKeepsTokenAndProfile() {
        CategoryActivity home = home();
        home.findViewById(R.id.profile_settings_icon).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.email, EMAIL);
        type(login, R.id.password_view, "wrong1");
        login.findViewById(R.id.login).performClick();
        // The toast text comes from the backend's answer. A failed login leaves the screen open
        // and stores no session.
        Screens.waitFor(() -> "Wrong login or password".equals(toast()));
        assertFalse(App.shared().hasSession());
        assertFalse(login.isFinishing());

        type(login, R.id.password_view, PASSWORD);
        login.findViewById(R.id.login).performClick();
        Screens.waitFor(login::isFinishing);
        assertTrue(App.shared().hasSession());
        assertEquals("Иван", App.shared().getProfileInfo().getFirstName());
        // The success toast is a string resource formatted with the email.
        assertEquals(login.getString(2131230906, EMAIL), toast());
    }

    @Test
    public void skipClosesAndAnExistingSessionClosesTheScreen() {
        CategoryActivity home = home();
        home.findViewById(R.id.favourites).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        // Skip closes the screen without logging in.
        login.findViewById(R.id.skip_login).performClick();
        assertTrue(login.isFinishing());
        assertFalse(App.shared().hasSession());

        // With a session, favourites opens directly instead of going through login.
        logIn(home, EMAIL, PASSWORD);
        home.findViewById(R.id.favourites).performClick();
        next(home, FavoritesActivity.class);
        // A LoginActivity built while a session exists finishes itself during setup.
        LoginActivity again = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void forgotPasswordSendsARestoreRequest() {
        CategoryActivity home = home();
        home.findViewById(R.id.profile_settings_icon).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        login.findViewById(R.id.forgot_password).performClick();
        Screens.waitFor(() -> true);
        // The dialog is found through its fragment tag once the queued show has run.
        Dialog dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("forgot_password")).getDialog();
        ((AppTextField) dialog.findViewById(R.id.email)).setText("nobody@example.com");
        dialog.findViewById(R.id.reset_password).performClick();
        Screens.waitFor(() -> "No user with this email".equals(toast()));
        // A failed restore keeps the dialog open with the backend's message. A successful one
        // closes it.
        assertTrue(dialog.isShowing());

        ((AppTextField) dialog.findViewById(R.id.email)).setText(EMAIL);
        dialog.findViewById(R.id.reset_password).performClick();
        Screens.waitFor(() -> login.getString(R.string.reset_password_email_sent).equals(toast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void socialLogInTakesTheTokenFromTheServicesAnswerAndOpensProfileSettings() throws Exception {
        CategoryActivity home = home();
        home.findViewById(R.id.profile_settings_icon).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        login.findViewById(R.id.vk).performClick();
        // Only peeks at the started intent, so next() can still take it and open UrlActivity.
        Intent toUrl = shadowOf(login).peekNextStartedActivityForResult().intent;
        final UrlActivity page = next(login, UrlActivity.class);
        // The page URL is read from the "irr.social.url" system property.
        assertEquals(System.getProperty("irr.social.url"), toUrl.getStringExtra("url"));

        // The web view shows the service's page; tapping its "vk" link is the navigation the code watches.
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(toUrl.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Fetches the page's HTML from that URL. The "\\A" delimiter makes the whole stream a
        // single token.
        String html = new Scanner(new URL(toUrl.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the href of the link that ends in the network parameter.
        Matcher link = Pattern.compile("href=\"([^\"]*network=vk)\"").matcher(html);
        assertTrue(link.find());
        // Calls the web view client directly as if the page had navigated to that link. The client
        // logs in from the answer and finishes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Screens.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(App.shared().hasSession());
        assertEquals(EMAIL, App.shared().getProfileInfo().getEmail());

        // Hands login the OK result with no data. Login then opens profile settings and finishes.
        shadowOf(login).receiveResult(toUrl, Activity.RESULT_OK, null);
        ProfileSettingsActivity settings = next(login, ProfileSettingsActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("Иван", ((AppTextField) settings.findViewById(R.id.first_name_view)).getText().toString());
    }

    @Test
    public void anEmptyEmailOrPasswordShowsItsMessageAndSendsNothing() {
        CategoryActivity home = home();
        home.findViewById(R.id.profile_settings_icon).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        // The string resource that both empty-field cases expect.
        String fillAll = login.getString(2131230968);
        type(login, R.id.password_view, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The toast is checked with no wait, so the check happens before any request could be
        // sent.
        assertEquals(fillAll, toast());
        type(login, R.id.email, EMAIL);
        type(login, R.id.password_view, "");
        login.findViewById(R.id.login).performClick();
        assertEquals(fillAll, toast());
        // Even after pending work runs, the screen stays open and no session exists.
        Screens.waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertFalse(App.shared().hasSession());
    }
}
