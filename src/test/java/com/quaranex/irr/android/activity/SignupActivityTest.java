/*
 * Follows sign-up from the home screen. Signed out, the profile settings icon opens login, and its
 * signup button opens SignupActivity. fill() sets all four inputs and presses signup in one step,
 * so each case in a test is a full submit on the same screen. The tests cover a successful
 * sign-up, the policy link and the validation messages, each using a fresh nanoTime address.
 */
package com.quaranex.irr.android.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quaranex.irr.android.activity.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private SignupActivity signup() {
        CategoryActivity home = home();
        home.findViewById(R.id.profile_settings_icon).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        login.findViewById(R.id.signup).performClick();
        return next(login, SignupActivity.class);
    }

    private static void fill(SignupActivity signup, String email, String password, String repeat, boolean agree) {
        type(signup, R.id.email, email);
        type(signup, R.id.password_view, password);
        type(signup, R.id.password_repeat_view, repeat);
        ((CheckBox) signup.findViewById(R.id.agree_with_policy)).setChecked(agree);
        // The click comes last, after every field and the checkbox are set.
        signup.findViewById(R.id.signup).performClick();
    }

    @Test
    public void aNewAccountIsMadeAndProfileSettingsOpens() throws Exception {
        String email = "new" + System.nanoTime() + "@example.com";
        SignupActivity signup = signup();
        fill(signup, email, "first1", "first1", true);
        // Success opens ProfileSettingsActivity and finishes the signup screen. It leaves a
        // session whose profile has the new email and an empty first name.
        ProfileSettingsActivity settings = next(signup, ProfileSettingsActivity.class);
        assertTrue(signup.isFinishing());
        assertTrue(App.shared().hasSession());
        assertEquals(email, App.shared().getProfileInfo().getEmail());
        assertEquals("", ((AppTextField) settings.findViewById(R.id.first_name_view)).getText().toString());
        assertNotNull(Api.getInstance().account().login(new IrrLoginRequest(email, "first1")).getAuthToken());

        // A screen that reads the stored profile after sign-up finds it.
        IrrAdvertisementModel advert = Api.getInstance().advertisements().advertGet(new IrrAdvertGetRequest("101")).getAdvertisement();
        // The report screen, started from settings, must fill its email field from the profile
        // stored by the sign-up.
        ReportActivity.start(settings, advert);
        ReportActivity report = next(settings, ReportActivity.class);
        assertEquals(email, ((AppTextField) report.findViewById(R.id.email_view)).getText().toString());
    }

    @Test
    public void thePolicyLinkOpensTheTermsPage() {
        SignupActivity signup = signup();
        signup.findViewById(R.id.inspect_policy_view).performClick();
        Intent terms = shadowOf(signup).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), terms.getComponent().getClassName());
        // The link starts UrlActivity with the terms address in the url extra and a string
        // resource in the title extra.
        assertEquals("http://classifieds.example/terms/ps/", terms.getStringExtra("url"));
        assertEquals(signup.getString(2131230941), terms.getStringExtra("title"));
    }

    @Test
    public void eachWrongOrEmptyFieldShowsItsMessageAndSendsNothing() throws Exception {
        String email = "never" + System.nanoTime() + "@example.com";
        SignupActivity signup = signup();
        // Each submit shows one message, in this order: empty email, malformed email, empty
        // password (the same message as empty email), a three-character password, a mismatched
        // repeat, the policy not accepted.
        fill(signup, "", "first1", "first1", true);
        assertEquals(signup.getString(2131230968), toast());
        fill(signup, "not-an-email", "first1", "first1", true);
        assertEquals(signup.getString(2131230974), toast());
        fill(signup, email, "", "", true);
        assertEquals(signup.getString(2131230968), toast());
        fill(signup, email, "abc", "abc", true);
        assertEquals(signup.getString(2131230933), toast());
        fill(signup, email, "first1", "first2", true);
        assertEquals(signup.getString(2131230934), toast());
        fill(signup, email, "first1", "first1", false);
        assertEquals(signup.getString(2131230916), toast());
        // After one more wait the screen is still open and there is no session.
        Screens.waitFor(() -> true);
        assertFalse(signup.isFinishing());
        assertFalse(App.shared().hasSession());
        try {
            Api.getInstance().account().login(new IrrLoginRequest(email, "first1"));
            fail("an account was made");
        } catch (ApiException e) {
            // Code 2 is what AccountApiTest gets for a wrong password; here it shows that no
            // submit made the account.
            assertEquals("2", e.getBaseResponse().getError().getCode());
        }
    }
}
