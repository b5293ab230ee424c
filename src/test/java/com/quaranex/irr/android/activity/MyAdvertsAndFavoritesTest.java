/*
 * Tests the signed-in user's own adverts and favourites, opened from the home screen. Login,
 * advert posting and screen opening go through helpers on AdvertEditActivityTest and
 * AdvertOwnerTest. Each screen's list is compared with what the backend API returns for the same
 * token. The favourites test also covers paging past the first 20 items and refresh after an
 * advert is unfavourited.
 */
package com.quaranex.irr.android.activity;

import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrPersonalAdRequest;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "My adverts" and favourites, reached from the home screen's drawer. */
public class MyAdvertsAndFavoritesTest extends com.quaranex.irr.android.api.TestServer {
    private CategoryActivity home;

    @Before
    public void setUp() {
        // Clears the first-run flag so home opens without the tutorial.
        App.shared().setFirstRun(false);
    }

    private void openHome() {
        home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Clears the starts that home made during setup, so next() reads only the starts that
        // follow.
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * Collects the ids of rows that are adverts and skips rows of any other type.
     */
    static Set<String> ids(AbsListView list) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof IrrAdvertisementModel) ids.add(((IrrAdvertisementModel) item).getId());
        }
        return ids;
    }

    /**
     * Asks the backend directly for the current token's adverts with the given status, up to 100
     * of them.
     */
    static Set<String> personal(int status) throws Exception {
        IrrPersonalAdRequest request = new IrrPersonalAdRequest(App.shared().getToken());
        request.setStatus(status);
        request.setLimit(100);
        Set<String> ids = new HashSet<>();
        for (IrrAdvertisementModel a : Api.getInstance().advertisements().personal(request).getAdvertisements()) ids.add(a.getId());
        return ids;
    }

    @Test
    public void myAdvertsListsActiveAndDeactivatedTabsWithHeaderAndSettings() throws Exception {
        AdvertEditActivityTest.logIn(EMAIL, PASSWORD);
        openHome();
        home.findViewById(R.id.profile_adverts_button).performClick();
        ProfileAdvertsActivity mine = AdvertEditActivityTest.next(home, ProfileAdvertsActivity.class);
        assertEquals("Иван Петров", ((TextView) mine.findViewById(R.id.username_view)).getText().toString());
        assertEquals(EMAIL, ((TextView) mine.findViewById(R.id.email_view)).getText().toString());
        final ViewPager pager = (ViewPager) mine.findViewById(R.id.view_pager);
        final List<ListView> pages = new ArrayList<>();
        // The pager holds two list pages, one per tab.
        Screens.waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) pages.add((ListView) pager.getChildAt(i));
        Screens.waitFor(() -> pages.get(0).getAdapter().getCount() > 0 && pages.get(1).getAdapter().getCount() > 0);
        // Status 2 is compared with the first tab and status 3 with the second. Both sets must be
        // non-empty for the comparison to mean anything.
        Set<String> active = personal(2), inactive = personal(3);
        assertFalse(active.isEmpty());
        assertFalse(inactive.isEmpty());
        assertEquals(active, ids(pages.get(0)));
        assertEquals(inactive, ids(pages.get(1)));
        for (ListView page : pages) {
            // Tapping a row opens AdvertActivity with that row's advert in the "advert" extra.
            page.performItemClick(null, 0, 0);
            assertEquals(((IrrAdvertisementModel) page.getAdapter().getItem(0)).getId(), com.quaranex.irr.android.util.IntentUtil.getObjectExtra(
                    AdvertEditActivityTest.next(mine, AdvertActivity.class).getIntent(), "advert", IrrAdvertisementModel.class).getId());
        }

        // The header's right button opens profile settings.
        mine.findViewById(R.id.rightButton).performClick();
        Screens.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesAddedInAdvertAreListedPagedRefreshedAndDropped() throws Exception {
        // Registers a new account, which starts with no favourites.
        Api.getInstance().account().accountRegister(new IrrAccountRegisterRequest("buyer@example.com", "secret2"));
        AdvertEditActivityTest.logIn("buyer@example.com", "secret2");
        openHome();
        home.findViewById(R.id.favourites).performClick();
        org.robolectric.android.controller.ActivityController<FavoritesActivity> shownFavourites =
                Robolectric.buildActivity(FavoritesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FavoritesActivity favourites = shownFavourites.get();
        final ListView list = (ListView) favourites.findViewById(R.id.list);
        // Waits for the empty list to finish loading, and then the screen's texts must include the
        // given resource string.
        Screens.waitFor(() -> list.getAdapter().getCount() == 2 && !((com.quaranex.irr.android.adapter.AsyncAdapter<?>) list.getAdapter()).isWaiting());
        assertTrue(Screens.texts(favourites.getWindow().getDecorView()).contains(favourites.getString(2131230926)));

        // the seller's adverts: favourite one in AdvertActivity, the rest straight on the backend
        AdvertEditActivityTest.logIn(EMAIL, PASSWORD);
        List<String> adverts = new ArrayList<>();
        for (int i = 0; i < 21; i++) adverts.add(AdvertOwnerTest.post("Товар " + i).getId());
        AdvertEditActivityTest.logIn("buyer@example.com", "secret2");
        AdvertActivity advert = AdvertEditActivityTest.next(favouritesStart(adverts.get(0)), AdvertActivity.class);
        final TextView description = (TextView) advert.findViewById(R.id.descriptionView);
        Screens.waitFor(() -> description.getText().length() > 0);
        // Favourites the first advert from its screen. The wait polls the backend until the count
        // is 1.
        advert.findViewById(R.id.rightButton).performClick();
        Screens.waitFor(() -> { try { return personalFavourites() == 1; } catch (Exception e) { throw new AssertionError(e); } });
        // The other 20 are favourited straight through the API, which the open list does not see.
        for (String id : adverts.subList(1, 21)) Api.getInstance().advertisements().favoriteAdd(new IrrFavoriteAddRequest(id, App.shared().getToken()));

        // The resume reloads the list, and the first page shows 20 items.
        shownFavourites.pause().resume();
        Screens.waitFor(() -> ids(list).size() == 20);
        ((AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener")).onScroll(list, 5, 16, 21);
        Screens.waitFor(() -> ids(list).size() == 21);
        assertEquals(new HashSet<>(adverts), ids(list));

        // unfavourite in AdvertActivity; a refresh drops it
        advert = Robolectric.buildActivity(AdvertActivity.class, advert.getIntent()).setup().get();
        final AdvertActivity shown = advert;
        final TextView shownDescription = (TextView) advert.findViewById(R.id.descriptionView);
        Screens.waitFor(() -> shownDescription.getText().length() > 0);
        shown.findViewById(R.id.rightButton).performClick();
        Screens.waitFor(() -> { try { return personalFavourites() == 20; } catch (Exception e) { throw new AssertionError(e); } });
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) favourites.findViewById(R.id.swipeRefreshLayout);
        // Starts a pull-to-refresh by hand by calling the layout's own listener.
        pull.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        list.onTouchModeChanged(true);
        // The refresh drops the unfavourited advert and stops the refresh indicator.
        Screens.waitFor(() -> ids(list).size() == 20);
        assertFalse(ids(list).contains(adverts.get(0)));
        assertFalse(pull.isRefreshing());
    }

    /**
     * Counts the buyer's favourites on the backend, up to 100.
     */
    private static int personalFavourites() throws Exception {
        com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest request = new com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest(App.shared().getToken());
        request.setLimit(100);
        return Api.getInstance().advertisements().favorites(request).getAdvertisements().size();
    }

    /** A list screen that opens the advert, as Browse and Favorites do. */
    private android.app.Activity favouritesStart(String id) throws Exception {
        // Opens the advert as a list screen would, with home as the caller. Clearing earlier
        // starts makes next() find this one.
        shadowOf(home).clearNextStartedActivities();
        AdvertActivity.start(home, AdvertOwnerTest.fetch(id));
        return home;
    }
}
