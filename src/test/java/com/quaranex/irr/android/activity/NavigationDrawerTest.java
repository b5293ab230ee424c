/*
 * Drives the home screen's drawer in two states. Signed in, the header shows the account's name
 * and email and each entry opens its own screen. Signed out, every entry that needs an account
 * opens LoginActivity instead. Both tests click views on one home activity and resume the shared
 * homeScreen controller after each jump, so home is in front again before the next click.
 */
package com.quaranex.irr.android.activity;

import android.widget.TextView;

import com.quaranex.irr.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quaranex.irr.android.activity.Accounts.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void signedInItShowsTheUserAndOpensEachScreen() {
        CategoryActivity home = home();
        logIn(home, EMAIL, PASSWORD);
        // The header is read only after this pause and resume, so the check covers what the drawer
        // shows once home comes back after the login.
        homeScreen.pause().resume();
        assertEquals("Иван Петров", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals(EMAIL, ((TextView) home.findViewById(R.id.email)).getText().toString());

        home.findViewById(R.id.sellYourStuff).performClick();
        next(home, AdvertEditActivity.class);
        homeScreen.pause().resume();
        home.findViewById(R.id.profilePageButton).performClick();
        next(home, ProfileAdvertsActivity.class);
        homeScreen.pause().resume();
        home.findViewById(R.id.profile_adverts_button).performClick();
        next(home, ProfileAdvertsActivity.class);
        homeScreen.pause().resume();
        home.findViewById(R.id.profile_settings_icon).performClick();
        next(home, ProfileSettingsActivity.class);
        homeScreen.pause().resume();
        home.findViewById(R.id.favourites).performClick();
        // Favourites is the one entry followed from the new screen: that screen's home entry must
        // lead back to CategoryActivity.
        FavoritesActivity favorites = next(home, FavoritesActivity.class);
        favorites.findViewById(R.id.home).performClick();
        next(favorites, CategoryActivity.class);
    }

    @Test
    public void signedOutTheGuardedScreensGoToLogInFirst() {
        CategoryActivity home = home();
        // With no session, the header's username shows the string resource with this fixed id
        // instead of a person's name.
        assertEquals(home.getString(2131230860), ((TextView) home.findViewById(R.id.username)).getText().toString());
        // The drawer background is taken from the parent of the home entry and must be a plain
        // ColorDrawable, or the cast throws; each entry's text colour must differ from it.
        int background = ((android.graphics.drawable.ColorDrawable) ((android.view.View) home.findViewById(R.id.home).getParent()).getBackground()).getColor();
        for (int entry : new int[]{R.id.home, R.id.sellYourStuff, R.id.profilePageButton, R.id.favourites}) {
            assertNotEquals(background, ((TextView) home.findViewById(entry).findViewById(R.id.text)).getCurrentTextColor());
        }
        // Each of these four buttons must open LoginActivity while signed out, and home is resumed
        // before the next button is tried.
        for (int button : new int[]{R.id.favourites, R.id.profilePageButton, R.id.profile_adverts_button, R.id.profile_settings_icon}) {
            home.findViewById(button).performClick();
            next(home, LoginActivity.class);
            homeScreen.pause().resume();
        }
    }
}
