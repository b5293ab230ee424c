/*
 * Logs in, reads the user's advert count from the backend, then opens the own-adverts list from
 * the menu and polls until the adapter holds exactly that many rows, none of them null. A long
 * press on the first row opens a confirmation dialog. The negative button must leave the backend
 * count unchanged. A second long press confirmed with the positive button must lower the count by
 * one and drop that advert's id from the backend's list.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The user's adverts from the menu, paged to the end; delete asks first and reaches the backend. */
public class MyAdvertsFragmentTest extends TestServer {

    /**
     * Rows whose item is null are not counted. Comparing this count with getCount in the wait
     * below tells whether every row holds an advert.
     */
    private static int count(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) != null) n++;
        return n;
    }

    @Test
    public void listsPagesAndDeletesAfterAsking() throws Exception {
        MainMenuActivity a = Menu.loggedIn();
        int total = new JSONObject(Menu.get("advertisements/personal")).getInt("adverts_count");
        ListView list = (ListView) Menu.open(a, R.id.m_my_adverts).getView().findViewById(android.R.id.list);
        Screens.waitFor(() -> {
            // Each poll measures the list and lays it out 20000 pixels tall, so it builds views
            // for rows far down rather than only the first screenful.
            list.measure(0, 0);
            list.layout(0, 0, 480, 20000);
            return count(list) == total && list.getAdapter().getCount() == total;
        });
        // The first advert's id, kept so the final check can prove this advert is the one that was
        // deleted.
        String first = ((com.quaranex.irr.android.api.models.AdvertShort) list.getAdapter().getItem(0)).id;

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(total, new JSONObject(Menu.get("advertisements/personal")).getInt("adverts_count"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> count(list) == total - 1);
        String left = Menu.get("advertisements/personal");
        assertEquals(total - 1, new JSONObject(left).getInt("adverts_count"));
        assertFalse(left.contains("\"id\": \"" + first + "\""));
    }
}
