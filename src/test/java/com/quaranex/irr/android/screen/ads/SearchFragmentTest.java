package com.quaranex.irr.android.screen.ads;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.start.StartFragment;
import com.quaranex.irr.android.util.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B: the start screen's search field finds adverts by text; the filters screen re-sorts them. */
public class SearchFragmentTest extends TestServer {

    @Test
    public void findsByTextThenSortsByPrice() throws Exception {
        MainMenuActivity menu = GenB.menu();
        Region russia = new Region();
        russia.region = "russia/";
        russia.full_name = "Вся Россия";
        Settings.setMyRegion(russia);
        StartFragment start = GenB.shown(menu, StartFragment.class);
        start.getView().findViewById(R.id.search_button).performClick();
        EditText field = (EditText) start.getView().findViewById(R.id.search);
        field.setText("квартира");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchFragment search = GenB.shown(menu, SearchFragment.class);
        ListView list = GenB.list(search);
        Screens.waitFor(() -> GenB.rows(list).toString().matches("\\[2-комнатная квартира.*, 1-комнатная квартира.*\\]"));

        search.getView().findViewById(R.id.explain).performClick();
        FiltersFragment filters = GenB.shown(menu, FiltersFragment.class);
        Screens.waitFor(() -> filters.getView().findViewById(R.id.done).getVisibility() == android.view.View.VISIBLE);
        filters.getView().findViewById(R.id.sort).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sort).clickOnItem(3); // cheapest first
        filters.getView().findViewById(R.id.done).performClick();
        SearchFragment sorted = GenB.shown(menu, SearchFragment.class);
        ListView again = GenB.list(sorted);
        Screens.waitFor(() -> again.getAdapter() != null && GenB.rows(again).toString().contains("квартира"));
        String rows = GenB.rows(again).toString();
        assertTrue(rows, rows.matches("\\[1-комнатная квартира.*, 2-комнатная квартира.*\\]"));
    }
}
