package com.quaranex.irr.android.screen.ads;

import android.widget.ListView;

import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Generation B: a leaf of the start screen's categories opens its listing, paged in the region, newest first. */
public class ListingFragmentTest extends TestServer {

    @Test
    public void aLeafCategoryPagesItsAdvertsInTheRegion() throws Exception {
        MainMenuActivity menu = GenB.menu();
        ListingFragment listing = GenB.usedCars(menu);
        final ListView list = GenB.list(listing);
        Screens.waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(4, list.getAdapter().getCount()); // three adverts and the footer
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the footer asks for the next page
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        String rows = GenB.rows(list).toString(); // the next page was empty: the list ends
        assertTrue(rows, rows.matches("\\[Lada Granta.*Казань.*, Toyota Camry.*Москва.*, BMW X5.*Санкт-Петербург.*\\]"));
    }
}
