/*
 * Drives the log-in and sign-up screens and their new-advert variants in Robolectric against the
 * backend TestServer provides, typing into the forms and clicking their buttons. Answers arrive
 * after the click returns, so each step polls with waitFor until a new dialog is showing or the
 * activity is finishing, then reads the dialog's message. The static next and message helpers are
 * also used by AdvertActivitySellFasterTest. EMAIL and PASSWORD are an account the backend already
 * accepts.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.quaranex.irr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's log-in and sign-up screens against the backend. */
public class AccountScreensTest extends TestServer {

    /**
     * Waits for a showing alert that differs from before and is not a ProgressDialog, which is
     * itself an AlertDialog and would otherwise be taken for the answer. Passing the previous box
     * lets repeated submissions wait for a fresh dialog even when it shows the same text; null
     * accepts the first one.
     */
    static AlertDialog next(AlertDialog before) {
        waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != before && d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the text the shadow recorded for the dialog's message.
     */
    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Types into the form's login and password and presses the button. */
    static void submit(Activity a, String login, String password, int button) {
        ((EditText) a.findViewById(R.id.login)).setText(login);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        // The click only starts the request; its result shows up later as a dialog or as the
        // activity finishing.
        a.findViewById(button).performClick();
    }

    @Test
    public void logInShowsTheBackendsRefusalThenOpensTheCabinet() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.seen(a.getWindow().getDecorView(), R.id.login, R.id.password, R.id.btn_login, R.id.btn_signup, R.id.lost_password_link);
        // A wrong password brings back the backend's refusal text unchanged in an alert, and the
        // screen stays open.
        submit(a, EMAIL, "wrong1", R.id.btn_login);
        AlertDialog box = next(null);
        assertEquals("Wrong login or password", message(box));
        box.dismiss();
        submit(a, EMAIL, PASSWORD, R.id.btn_login);
        // Success finishes the activity, stores the session and starts CabinetActivity next.
        waitFor(a::isFinishing);
        assertTrue(IRRSettings.isAuthenticated());
        assertEquals(CabinetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsARestoreRequest() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login)).setText("nobody@example.com");
        // With an unknown address in the login field, confirming the restore dialog as it stands
        // brings back the no-user message.
        a.findViewById(R.id.lost_password_link).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog box = next(ask);
        assertEquals("No user with this email", message(box));
        a.findViewById(R.id.lost_password_link).performClick();
        ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(EMAIL);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        box = next(ask);
        assertEquals(a.getString(R.string.password_link_resent), message(box));
        box.dismiss();
        waitFor(a::isFinishing);
    }

    @Test
    public void newAdLogInFinishesWithASession() {
        NewAdLoginActivity a = Robolectric.buildActivity(NewAdLoginActivity.class).setup().get();
        // With both fields empty, the message names both missing fields and the screen stays open
        // for the real submission that follows.
        submit(a, "", "", R.id.btn_login);
        assertEquals("Missing fields: username, password", message(next(null)));
        submit(a, EMAIL, PASSWORD, R.id.btn_login);
        waitFor(a::isFinishing);
        assertTrue(IRRSettings.isAuthenticated());
    }

    @Test
    public void signUpMakesAnAccountAndRefusesBadOnes() throws Exception {
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Screens.seen(a.getWindow().getDecorView(), R.id.login, R.id.password, R.id.btn_signup, R.id.btn_login);
        // The password field masks its text.
        assertTrue(((EditText) a.findViewById(R.id.password)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        AlertDialog box = null;
        // Each triple is the login, the password and the message expected for it; box carries the
        // last dialog forward so that next waits for a new one each round.
        String[][] bad = {{"not-an-email", "secret1", "Invalid email"}, {EMAIL, "secret1", "Email already registered"},
                {"new@example.com", "12345", "Password must be at least 6 characters"}};
        for (String[] b : bad) {
            submit(a, b[0], b[1], R.id.btn_signup);
            box = next(box);
            assertEquals(b[2], message(box));
            box.dismiss();
        }
        submit(a, "new@example.com", "secret2", R.id.btn_signup);
        box = next(box);
        assertEquals(a.getString(R.string.signup_completed), message(box));
        box.dismiss();
        // After sign-up the screen hands over to LoginActivity, and the new credentials then log
        // in directly against the backend.
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(login("new@example.com", "secret2"));
    }

    @Test
    public void newAdSignUpMakesAnAccount() throws Exception {
        NewAdSignupActivity a = Robolectric.buildActivity(NewAdSignupActivity.class).setup().get();
        submit(a, "other@example.com", "secret3", R.id.btn_signup);
        AlertDialog box = next(null);
        assertEquals(a.getString(R.string.signup_completed), message(box));
        box.dismiss();
        waitFor(a::isFinishing);
        // The new-advert sign-up creates the account without logging in, so no session is stored.
        assertFalse(IRRSettings.isAuthenticated());
        assertNotNull(login("other@example.com", "secret3"));
    }
}
