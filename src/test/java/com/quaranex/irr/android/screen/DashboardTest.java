/*
 * Opens the home screen with Moscow saved as the region and checks several things in turn: the
 * promo tiles and the pager fill from the backend, and the fullscreen promo overlay shows and
 * closes. Then a tile and a category row each start SearchActivity with their own category id.
 * Most checks wait first, because the screen's content arrives after setup returns.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.logic.IRRController;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's pages: promoted blocks (four tiles and a pager between them) and the categories, kept by sorm; each opens its category's search. */
public class DashboardTest extends TestServer {

    @Test
    public void promotedBlocksAndCategoriesOpenTheirSearch() {
        SearchActivityTest.saveRegion(SearchActivityTest.MOSCOW);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        final View tile = home.findViewById(R.id.promo1);
        // The first tile's text is the sign that promos have loaded. The checks on tile four and
        // the pager rely on this wait.
        Screens.waitFor(() -> "С пробегом".contentEquals(((TextView) tile.findViewById(R.id.promo_text)).getText()));
        assertEquals("Телефоны", ((TextView) home.findViewById(R.id.promo4).findViewById(R.id.promo_text)).getText().toString());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.center_promo_pager)).getAdapter().getCount());
        // The fullscreen promo shows; the same broadcast from outside the app shows nothing.
        final View overlay = (View) home.findViewById(R.id.overlay_fullscreen_promo_image).getParent();
        Screens.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.overlay_fullscreen_promo_close).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("FullscreenPromo").putExtra("promo", new ApiPromo()));
        // The condition is already true, so the overlay is read only after a wait step, not
        // straight after the broadcast is sent.
        Screens.waitFor(() -> true);
        assertEquals(View.GONE, overlay.getVisibility());
        tile.findViewById(R.id.promo_image).performClick();
        Intent promo = shadowOf(home).getNextStartedActivity();
        // The first tile leads to the used passenger cars category, so the search it starts
        // carries cars/passenger/used/.
        assertEquals("cars/passenger/used/", promo.getStringExtra(SearchActivity.SEARCH_CATEGORY_ID));

        final ListView cats = home.findViewById(R.id.cats_list);
        // The same lookup as tap in CategorySelectorActivityTest: it keeps the last row named Авто
        // и мото, and -1 means none has appeared yet.
        int[] at = {-1};
        Screens.waitFor(() -> {
            for (int i = 0; i < cats.getAdapter().getCount(); i++)
                if ("Авто и мото".equals(((IRRCatalogueSection) cats.getAdapter().getItem(i)).getName())) at[0] = i;
            return at[0] >= 0;
        });
        // IRRController.getCategory must resolve cars/ to the same name the list shows.
        assertEquals("Авто и мото", IRRController.getCategory("cars/").getName());
        // The row's position also serves as the item id passed to the click.
        cats.performItemClick(null, at[0], at[0]);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cars/", search.getStringExtra(SearchActivity.SEARCH_CATEGORY_ID));
    }
}
