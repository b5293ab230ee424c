package com.quaranex.irr.android.screen.start;

import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.ads.AdvertFragment;
import com.quaranex.irr.android.screen.ads.ListingFragment;
import com.quaranex.irr.android.screen.ads.SelectCategoryFragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;

/** Generation B: an advert made a local favourite shows in the start screen's favourites, opens from there and is deleted. */
public class TabFavoritesFragmentTest extends TestServer {

    @Test
    public void anAdvertsFavouriteShowsOpensAndIsDeleted() throws Exception {
        MainMenuActivity menu = GenB.menu();
        GenB.click(GenB.list(GenB.shown(menu, StartFragment.class), TabCategoriesFragment.class), "Авто и мото");
        SelectCategoryFragment select = GenB.shown(menu, SelectCategoryFragment.class);
        GenB.click(GenB.list(select), "Легковые");
        GenB.click(GenB.list(select), "С пробегом");
        GenB.click(GenB.list(GenB.shown(menu, ListingFragment.class)), "Toyota");
        AdvertFragment advert = GenB.shown(menu, AdvertFragment.class);
        Screens.waitFor(() -> advert.getView().findViewById(R.id.photos) != null);
        advert.getView().findViewById(R.id.fave).performClick();
        Screens.waitFor(() -> advert.getView().findViewById(R.id.fave).isActivated());

        menu.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // back to the start
        StartFragment start = GenB.shown(menu, StartFragment.class);
        ListView faves = GenB.list(start, TabFavoritesFragment.class);
        Screens.waitFor(() -> GenB.rows(faves).toString().contains("Toyota Camry"));
        assertEquals(2, faves.getAdapter().getCount()); // the adverts' header and the advert
        GenB.click(faves, "Toyota Camry");
        GenB.shown(menu, AdvertFragment.class);

        menu.getSupportFragmentManager().popBackStackImmediate();
        ListView again = GenB.list(GenB.shown(menu, StartFragment.class), TabFavoritesFragment.class);
        Screens.waitFor(() -> again.getAdapter().getCount() == 2);
        again.layout(0, 0, 480, 800);
        again.getChildAt(1).performLongClick(); // the advert's row is what the delete menu is for
        TabFavoritesFragment tab = null;
        for (android.support.v4.app.Fragment f : start.getChildFragmentManager().getFragments()) if (f instanceof TabFavoritesFragment) tab = (TabFavoritesFragment) f;
        tab.onContextItemSelected(new RoboMenuItem(R.string.delete)); // the long press's menu chose delete
        assertEquals(0, again.getAdapter().getCount());
    }
}
