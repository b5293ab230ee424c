/*
 * Checks the profile settings screen end to end: saving fields, the city and the subscription
 * switch, then reading them back; the change-password dialog; logout; a partner account; and the
 * checks run before anything is sent. Every test goes through settings(), which also stores the
 * home activity in the home field. Any address but the partner one is first registered with the
 * password first1, so each test builds a fresh nanoTime-based address. Results are read back both
 * from the backend, using the app's current token, and from App.shared().
 */
package com.quaranex.irr.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppSwitchView;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.quaranex.irr.android.activity.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {
    /**
     * Set by each settings() call; the first test clicks the drawer on it again after saving, to
     * reopen the screen.
     */
    private CategoryActivity home;

    /** A new account, logged in from the home screen, and its settings opened from the drawer. */
    private ActivityController<ProfileSettingsActivity> settings(String email) throws Exception {
        home = home();
        // The partner address is never registered and logs in with the shared PASSWORD. Any other
        // address is registered here, and an address may be registered only once: a second
        // registration gets code 3 in AccountApiTest.
        if (!email.equals("shop@example.com")) Api.getInstance().account().accountRegister(new IrrAccountRegisterRequest(email, "first1"));
        logIn(home, email, email.equals("shop@example.com") ? PASSWORD : "first1");
        home.findViewById(R.id.profile_settings_icon).performClick();
        return open(home, ProfileSettingsActivity.class);
    }

    /**
     * Reads the text of an AppTextField; a view of another type with this id would throw
     * ClassCastException.
     */
    private static String text(ProfileSettingsActivity s, int id) {
        return ((AppTextField) s.findViewById(id)).getText().toString();
    }

    private static IrrUserInfoModel backendProfile() throws Exception {
        // Uses whatever token App.shared() holds now, so it reads the profile of the account that
        // the last login left active.
        return (IrrUserInfoModel) Api.getInstance().account().accountProfile(new IrrAccountProfileRequest(App.shared().getToken())).getUserInfoModel();
    }

    @Test
    public void fieldsCityAndSubscribeAreSavedAndReadBack() throws Exception {
        ActivityController<ProfileSettingsActivity> screen = settings("anna" + System.nanoTime() + "@example.com");
        ProfileSettingsActivity s = screen.get();
        // A newly registered account starts with the subscribe switch on.
        assertTrue(((AppSwitchView) s.findViewById(R.id.subscribe)).isChecked());
        type(s, R.id.first_name_view, "Анна");
        type(s, R.id.last_name_view, "Смирнова");
        type(s, R.id.secondary_email_view, "anna@other.example");
        type(s, R.id.phone_view, "+7 900 555-66-77");
        ((AppSwitchView) s.findViewById(R.id.subscribe)).setChecked(false);

        // The city takes two picks. First, row 1 of the first list is clicked, and the test waits
        // until the adapter object is replaced. Then row 1 of the new list is read and clicked,
        // which finishes the chooser.
        s.findViewById(R.id.city_button).performClick();
        LocationChooserActivity chooser = next(s, LocationChooserActivity.class);
        final ListView list = (ListView) chooser.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null);
        final Object regions = list.getAdapter();
        list.performItemClick(null, 1, 1);
        // The adapter is compared by reference with the one saved above; that is how the test sees
        // that the second list has loaded.
        Screens.waitFor(() -> list.getAdapter() != regions);
        IrrRegionModel city = (IrrRegionModel) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        // Pausing and resuming the settings controller brings it back after the chooser, and the
        // city button must then show the picked region's full name.
        screen.pause().resume();
        assertEquals(city.getFullName(), ((AppButtonField) s.findViewById(R.id.city_button)).getText());

        s.findViewById(R.id.save).performClick();
        Screens.waitFor(s::isFinishing);
        IrrUserInfoModel saved = backendProfile();
        assertEquals("Анна", saved.getFirstName());
        assertEquals("Смирнова", saved.getLastName());
        assertEquals("anna@other.example", saved.getOtherEmail());
        assertEquals("+7 900 555-66-77", saved.getPhone());
        // The switch was turned off above, yet the saved flag reads true: the switch and the
        // dont-subscribe flag are opposites.
        assertTrue(saved.isDontSubscribe());
        // Saving also updates the profile cached in App.shared(), not only the backend.
        assertEquals("Анна", App.shared().getProfileInfo().getFirstName());
        screen.pause();
        // The finished screen is paused and home resumed, so the drawer click below starts a new
        // settings activity, which must load the saved values.
        homeScreen.pause().resume();

        home.findViewById(R.id.profile_settings_icon).performClick();
        ProfileSettingsActivity again = next(home, ProfileSettingsActivity.class);
        assertEquals("Смирнова", text(again, R.id.last_name_view));
        assertEquals("anna@other.example", text(again, R.id.secondary_email_view));
        assertEquals("+7 900 555-66-77", text(again, R.id.phone_view));
        assertFalse(((AppSwitchView) again.findViewById(R.id.subscribe)).isChecked());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        final String email = "pass" + System.nanoTime() + "@example.com";
        final ProfileSettingsActivity s = settings(email).get();
        s.findViewById(R.id.change_password).performClick();
        Screens.waitFor(() -> true);
        // The dialog is reached through the fragment tagged change_password, and each field is
        // read from its getDialog() result.
        Dialog dialog = ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("change_password")).getDialog();
        ((AppTextField) dialog.findViewById(R.id.old_password)).setText("wrong1");
        ((AppTextField) dialog.findViewById(R.id.new_password)).setText("second2");
        ((AppTextField) dialog.findViewById(R.id.repeat_password)).setText("second2");
        dialog.findViewById(R.id.change_password).performClick();
        // A wrong old password keeps the dialog open and shows the server's message as the toast;
        // the new and repeat fields still hold second2.
        Screens.waitFor(() -> "Wrong password".equals(toast()));
        assertTrue(dialog.isShowing());

        ((AppTextField) dialog.findViewById(R.id.old_password)).setText("first1");
        // Only old_password differs from the first try. Success closes the dialog, and a fresh
        // login with the new password gets a token.
        dialog.findViewById(R.id.change_password).performClick();
        Screens.waitFor(() -> s.getString(R.string.password_changed).equals(toast()));
        assertFalse(dialog.isShowing());
        assertNotNull(Api.getInstance().account().login(new IrrLoginRequest(email, "second2")).getAuthToken());
    }

    @Test
    public void logOutEndsTheTokenAndReturnsHome() throws Exception {
        ProfileSettingsActivity s = settings("out" + System.nanoTime() + "@example.com").get();
        // The token is kept before logout: the app drops its session on logout, and the old token
        // is needed to show that the backend refuses it afterwards.
        String token = App.shared().getToken();
        s.findViewById(R.id.logout).performClick();
        Screens.waitFor(s::isFinishing);
        assertFalse(App.shared().hasSession());
        assertNull(App.shared().getProfileInfo());
        Intent toHome = shadowOf(s).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), toHome.getComponent().getClassName());
        // Home must be started with FLAG_ACTIVITY_CLEAR_TOP set, checked by masking the flags.
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        try {
            Api.getInstance().account().accountProfile(new IrrAccountProfileRequest(token));
            fail("the token still works");
        } catch (ApiException e) {
            // Code 5 is the same code AccountApiTest gets for a profile request with an unknown
            // token.
            assertEquals("5", e.getBaseResponse().getError().getCode());
        }
    }

    @Test
    public void aPartnerAccountsProfileLoadsAndSaves() throws Exception {
        ProfileSettingsActivity s = settings("shop@example.com").get();
        assertEquals("shop@example.com", App.shared().getProfileInfo().getEmail());
        // The partner account already exists, so the phone field is filled from the backend before
        // any typing.
        assertEquals("+7 495 222-33-44", text(s, R.id.phone_view));
        type(s, R.id.first_name_view, "Олег");
        type(s, R.id.last_name_view, "Магазинов");
        s.findViewById(R.id.save).performClick();
        Screens.waitFor(s::isFinishing);
        // Saving must leave the cached profile's email unchanged.
        assertEquals("shop@example.com", App.shared().getProfileInfo().getEmail());
    }

    @Test
    public void eachWrongOrEmptyFieldShowsItsMessageAndSendsNothing() throws Exception {
        ProfileSettingsActivity s = settings("check" + System.nanoTime() + "@example.com").get();
        // Validation runs within the click, so each toast is checked without waiting. With every
        // field empty, the first message appears.
        s.findViewById(R.id.save).performClick();
        assertEquals(s.getString(2131230968), toast());
        type(s, R.id.first_name_view, "Анна");
        s.findViewById(R.id.save).performClick();
        // Setting only the first name gives the same message, so the last name is checked under it
        // too.
        assertEquals(s.getString(2131230968), toast());
        type(s, R.id.last_name_view, "Смирнова");
        // A phone of 12345 fails with its own message, while 123456 passes, so five digits are too
        // few.
        type(s, R.id.phone_view, "12345");
        s.findViewById(R.id.save).performClick();
        assertEquals(s.getString(2131230975), toast());
        type(s, R.id.phone_view, "123456");
        ((AppButtonField) s.findViewById(R.id.city_button)).setText("");
        s.findViewById(R.id.save).performClick();
        assertEquals(s.getString(2131230973), toast());
        // After one more wait the screen is still open and the backend first name is still empty,
        // so none of the four tries saved anything.
        Screens.waitFor(() -> true);
        assertFalse(s.isFinishing());
        assertEquals("", backendProfile().getFirstName());
    }
}
