/*
 * Opens the cabinet with and without a stored session and checks what it loads from the backend.
 * Without a session the screen finishes and hands over to LoginActivity. With one it shows the
 * login and fills the my-adverts and favourites pages of its pager. The favourites are shown again
 * after recreation. Log-out clears the session, after which the backend refuses the old token.
 */
package com.quaranex.irr.android.screen;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.data.adapters.cabinet.IRRCabinetPagerAdapter;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdAddAdvertToFavorites;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.quaranex.irr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's cabinet: its profile, my adverts and favourites from the backend, and log-out. */
public class CabinetActivityTest extends TestServer {

    /**
     * Reads the titles straight from the page's list adapter; every item is cast to ApiItem, and
     * the page's view has to exist already.
     */
    static List<String> titles(Fragment page) {
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.items_list)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((ApiItem) adapter.getItem(i)).getTitle());
        return out;
    }

    @Test
    public void withoutASessionItGoesToLogIn() {
        CabinetActivity a = Robolectric.buildActivity(CabinetActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheUserHisAdvertsAndFavouritesThenLogsOut() throws Exception {
        // Login and the favourite are set up through commands before the screen opens, so the
        // session sits in IRRSettings and advert 105 is a favourite; the token is kept to test it
        // after log-out.
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        new IRRCmdAddAdvertToFavorites(105).execute();
        String token = IRRSettings.getAuthToken();
        ActivityController<CabinetActivity> screen = Robolectric.buildActivity(CabinetActivity.class).setup();
        CabinetActivity a = screen.get();
        assertEquals(EMAIL, ((TextView) a.findViewById(R.id.login)).getText().toString());
        Screens.seen(a.getWindow().getDecorView(), R.id.btn_cab_main, R.id.btn_cab_ads, R.id.btn_cab_favs, R.id.btn_change_password, R.id.btn_change_contact_info, R.id.btn_logoff);
        IRRCabinetPagerAdapter pages = (IRRCabinetPagerAdapter) ((ViewPager) a.findViewById(R.id.cabinet_pager)).getAdapter();
        Fragment mine = pages.getMineAdsFragment(), favs = pages.getFavsFragment();
        // The seeded account has 12 adverts of its own, and its single favourite is the one added
        // above.
        waitFor(() -> titles(mine).size() == 12);
        assertTrue(titles(mine).contains("Сдается 1-комнатная квартира"));
        waitFor(() -> titles(favs).size() == 1);
        assertEquals("Мотоцикл Ural с коляской", titles(favs).get(0));

        // recreate builds a new activity with a new pager adapter, so the favourites are read
        // through the new adapter rather than the old references.
        a = screen.recreate().get();
        IRRCabinetPagerAdapter restored = (IRRCabinetPagerAdapter) ((ViewPager) a.findViewById(R.id.cabinet_pager)).getAdapter();
        waitFor(() -> titles(restored.getFavsFragment()).size() == 1);
        a.findViewById(R.id.btn_logoff).performClick();
        waitFor(a::isFinishing);
        assertFalse(IRRSettings.isAuthenticated());
        // After log-out the old token asks for the profile directly, and error code "5" shows the
        // backend no longer accepts it.
        assertEquals("5", errorOf(() -> Api.getInstance().account().accountProfile(new IrrAccountProfileRequest(token))));
    }
}
