/*
 * Tests the owner's menu on the advert screen against the test backend. Adverts are posted
 * straight through the Api as the logged-in user. The screen is built with Robolectric from an
 * intent that carries the advert, and its menu opens once the menu button has a click listener.
 * The tests pick items by id through the popup's listener and answer the confirmation dialogs.
 * They then ask the backend about the advert, as the owner and with no token. The static helpers
 * are also used by the other test classes in this package.
 */
package com.quaranex.irr.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.PopupMenu;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest.AdvertNameValueContainer;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The owner's menu in AdvertActivity: the actions the backend allows, deactivate and delete. */
@RunWith(RobolectricTestRunner.class)
public class AdvertOwnerTest extends com.quaranex.irr.android.api.TestServer {

    @Before
    public void setUp() {
        App.shared().setFirstRun(false);
        // The login must come first: post(title), fetch and the screens read the app's token,
        // which it sets.
        AdvertEditActivityTest.logIn("user@example.com", "secret1");
    }

    /** A fresh advert of the logged-in user, posted straight to the backend. */
    static IrrAdvertisementModel post(String title) throws Exception {
        // Reads the app's region and token, so it works only after a login. The currency is the
        // first of App.currenciesKeys.
        return post("electronics-technics/phones/", App.shared().getRegion().getRegion(), App.shared().getToken(), "title", title,
                "text", "Описание", "price", "1000", "currency", App.currenciesKeys[0], "phone", "+7 900 000-00-00", "brand", "Acme");
    }

    /** An advert of the token's user, posted straight to the backend with its fields as names and values in turn. */
    public static IrrAdvertisementModel post(String category, String region, String token, String... fields) throws Exception {
        AdvertNameValueContainer container = new AdvertNameValueContainer();
        // The varargs alternate name and value, so ("title", "A", "price", "5") puts two entries.
        // An odd count makes fields[i + 1] throw ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) container.put(fields[i], fields[i + 1]);
        IrrAdvertAddRequest request = new IrrAdvertAddRequest(category, region, null, container);
        // The token decides whose advert it is; the menu tests need the viewer to be its owner.
        request.setAuthToken(token);
        return Api.getInstance().advertisements().advertAdd(request).getAdvertisement();
    }

    /**
     * Asks as the logged-in owner, who still gets a deactivated advert back but gets error "15"
     * for a deleted one.
     */
    static IrrAdvertisementModel fetch(String id) throws Exception {
        IrrAdvertGetRequest request = new IrrAdvertGetRequest(id);
        request.setAuthToken(App.shared().getToken());
        return Api.getInstance().advertisements().advertGet(request).getAdvertisement();
    }

    /** The backend's error code when a guest asks for the advert ("15": gone or deactivated), else null. */
    static String seenByGuest(String id) throws Exception {
        // No token is set, so the backend answers as it would to a guest.
        return errorOf(() -> Api.getInstance().advertisements().advertGet(new IrrAdvertGetRequest(id)));
    }

    /** Opens the advert as the lists do, and the owner's menu once the backend's actions arrive. */
    static AdvertActivity open(IrrAdvertisementModel advert) {
        // setup() takes the activity through create, start and resume before the checks.
        AdvertActivity screen = Robolectric.buildActivity(AdvertActivity.class,
                new IntentBuilder(AdvertActivity.class).putObject("advert", advert).getIntent()).setup().get();
        // Clicking earlier would do nothing, because the listener is attached only after the
        // backend's allowed actions come back.
        Screens.waitFor(() -> shadowOf(screen.findViewById(R.id.rightButton)).getOnClickListener() != null);
        screen.findViewById(R.id.rightButton).performClick();
        return screen;
    }

    static PopupMenu menu() {
        // Reads the popup shown most recently, so it belongs to the screen that open() handled
        // last.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(int item) {
        Menu menu = menu().getMenu();
        // Calls the listener directly instead of clicking a view. For an id the menu lacks,
        // findItem returns null and the listener receives null.
        shadowOf(menu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
    }

    static String titles(Menu menu) {
        StringBuilder out = new StringBuilder();
        // Every title is followed by ';', so items "A" and "B" give "A;B;" and an empty menu gives
        // "".
        for (int i = 0; i < menu.size(); i++) out.append(menu.getItem(i).getTitle()).append(';');
        return out.toString();
    }

    @Test
    public void menuOffersWhatTheBackendAllowsAndDeactivateAsksFirst() throws Exception {
        IrrAdvertisementModel advert = post("Телефон на продажу");
        AdvertActivity screen = open(advert);
        assertEquals(screen.getString(2131230939) + ";" + screen.getString(2131230842) + ";"
                + screen.getString(2131230835) + ";" + screen.getString(2131230837) + ";", titles(menu().getMenu()));

        choose(2);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(2131230840), shadowOf(ask).getMessage());
        // Cancelling must change nothing: a null error means a guest can still see the advert.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(seenByGuest(advert.getId()));

        choose(2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after deactivation goes through, so the guest check below sees
        // the backend's new state.
        Screens.waitFor(screen::isFinishing);
        assertEquals("15", seenByGuest(advert.getId()));

        // a deactivated advert can no longer be deactivated
        open(fetch(advert.getId()));
        // Once deactivated, the advert's menu drops item 2 but keeps item 3, the delete action
        // used in the next test.
        assertNull(menu().getMenu().findItem(2));
        assertNotNull(menu().getMenu().findItem(3));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheAdvert() throws Exception {
        IrrAdvertisementModel advert = post("Телефон на удаление");
        AdvertActivity screen = open(advert);
        choose(3);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(2131230841), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(screen::isFinishing);
        // Unlike deactivation, deleting hides the advert even from its owner.
        assertEquals("15", errorOf(() -> fetch(advert.getId())));
        assertEquals("15", seenByGuest(advert.getId()));
    }
}
