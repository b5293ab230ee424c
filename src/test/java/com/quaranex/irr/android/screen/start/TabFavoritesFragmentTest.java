/*
 * Exercises local favourites end to end through the main menu. An advert opened from used cars, or
 * a text search run from the start screen, is starred. It is then found in the start screen's
 * favourites tab, reopened from there and deleted through the row's long-press menu. Both tests
 * share the same shape: star, return to the start fragment, wait for the tab's list to reach two
 * rows, open, return, delete, and expect an empty list.
 */
package com.quaranex.irr.android.screen.start;

import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.ads.AdvertFragment;
import com.quaranex.irr.android.screen.ads.SearchFragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation B: an advert or a search made a local favourite shows in the start screen's favourites, opens from there and is deleted. */
public class TabFavoritesFragmentTest extends TestServer {

    @Test
    public void anAdvertsFavouriteShowsOpensAndIsDeleted() throws Exception {
        MainMenuActivity menu = GenB.menu();
        GenB.click(GenB.list(GenB.usedCars(menu)), "Toyota");
        AdvertFragment advert = GenB.shown(menu, AdvertFragment.class);
        // The photos view appearing is taken as the advert's details having loaded before the star
        // is pressed.
        Screens.waitFor(() -> advert.getView().findViewById(R.id.photos) != null);
        advert.getView().findViewById(R.id.fave).performClick();
        // The star turns activated once the favourite is stored, so the test does not leave the
        // advert before then.
        Screens.waitFor(() -> advert.getView().findViewById(R.id.fave).isActivated());

        // Popping inclusively with a null name empties the whole back stack, leaving the start
        // fragment showing.
        menu.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // back to the start
        StartFragment start = GenB.shown(menu, StartFragment.class);
        ListView faves = GenB.list(start, TabFavoritesFragment.class);
        Screens.waitFor(() -> GenB.rows(faves).toString().contains("Toyota Camry"));
        assertEquals(2, faves.getAdapter().getCount()); // the adverts' header and the advert
        GenB.click(faves, "Toyota Camry");
        GenB.shown(menu, AdvertFragment.class);

        // A plain pop goes back a single step, from the advert opened through the favourite to the
        // start screen.
        menu.getSupportFragmentManager().popBackStackImmediate();
        ListView again = GenB.list(GenB.shown(menu, StartFragment.class), TabFavoritesFragment.class);
        Screens.waitFor(() -> again.getAdapter().getCount() == 2);
        // Robolectric does not lay out views by itself, so the list gets a 480x800 frame to create
        // its children; without it getChildAt(1) is null.
        again.layout(0, 0, 480, 800);
        again.getChildAt(1).performLongClick(); // the advert's row is what the delete menu is for
        TabFavoritesFragment tab = null;
        // The tab is found among the start fragment's child fragments, because the list alone
        // gives no handle on it; if several matched, the last would win.
        for (android.support.v4.app.Fragment f : start.getChildFragmentManager().getFragments()) if (f instanceof TabFavoritesFragment) tab = (TabFavoritesFragment) f;
        // Calling the handler directly replaces picking from a menu that Robolectric never shows;
        // the item's id is R.string.delete.
        tab.onContextItemSelected(new RoboMenuItem(R.string.delete)); // the long press's menu chose delete
        // Deleting the only advert also removes its header, leaving zero rows, not one.
        assertEquals(0, again.getAdapter().getCount());
    }

    @Test
    public void aSavedSearchShowsReopensAndIsDeleted() throws Exception {
        MainMenuActivity menu = GenB.menu();
        StartFragment start = GenB.shown(menu, StartFragment.class);
        start.getView().findViewById(R.id.search_button).performClick();
        android.widget.EditText field = (android.widget.EditText) start.getView().findViewById(R.id.search);
        field.setText("квартира");
        // Sending IME_ACTION_SEARCH through onEditorAction runs the query as the keyboard's search
        // key would.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SearchFragment search = GenB.shown(menu, SearchFragment.class);
        search.getView().findViewById(R.id.fave).performClick();
        Screens.waitFor(() -> search.getView().findViewById(R.id.fave).isActivated());

        menu.getSupportFragmentManager().popBackStackImmediate();
        ListView faves = GenB.list(GenB.shown(menu, StartFragment.class), TabFavoritesFragment.class);
        // Two rows again: a header and the saved search.
        Screens.waitFor(() -> faves.getAdapter().getCount() == 2);
        GenB.click(faves, "квартира");
        ListView found = GenB.list(GenB.shown(menu, SearchFragment.class));
        // Opening the saved search must run the query again, so the result list has to fill with a
        // matching flat.
        Screens.waitFor(() -> GenB.rows(found).toString().contains("2-комнатная квартира")); // the query again, in Moscow
        // The reopened search's star is already active, so it is recognised as the stored
        // favourite.
        assertTrue(GenB.shown(menu, SearchFragment.class).getView().findViewById(R.id.fave).isActivated());

        menu.getSupportFragmentManager().popBackStackImmediate();
        ListView again = GenB.list(GenB.shown(menu, StartFragment.class), TabFavoritesFragment.class);
        Screens.waitFor(() -> again.getAdapter().getCount() == 2);
        again.layout(0, 0, 480, 800);
        again.getChildAt(1).performLongClick();
        // Every child fragment that is a favourites tab gets the delete item, a loop form of the
        // first test's lookup.
        for (android.support.v4.app.Fragment f : start.getChildFragmentManager().getFragments())
            if (f instanceof TabFavoritesFragment) f.onContextItemSelected(new RoboMenuItem(R.string.delete));
        assertEquals(0, again.getAdapter().getCount());
    }
}
