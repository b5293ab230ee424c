package com.quaranex.irr.android.screen.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.filter.Price;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;

/** Generation B: the listing's filters screen narrows the adverts by the price range chosen in its dialog. */
public class FiltersFragmentTest extends TestServer {

    @Test
    public void aPriceRangeNarrowsTheListing() throws Exception {
        MainMenuActivity menu = GenB.menu();
        ListingFragment listing = GenB.usedCars(menu);
        Screens.waitFor(() -> GenB.rows(GenB.list(listing)).toString().contains("BMW"));
        listing.getView().findViewById(R.id.explain).performClick();
        FiltersFragment filters = GenB.shown(menu, FiltersFragment.class);
        ViewGroup root = (ViewGroup) filters.getView().findViewById(R.id.standart_root);
        Screens.waitFor(() -> root.getChildCount() > 0);
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i).getTag() instanceof Price) root.getChildAt(i).performClick();
        AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) range.findViewById(R.id.min)).setText("100000");
        ((EditText) range.findViewById(R.id.max)).setText("1000000");
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        filters.getView().findViewById(R.id.done).performClick();
        ListView list = GenB.list(GenB.shown(menu, ListingFragment.class));
        Screens.waitFor(() -> list.getAdapter() != null && GenB.rows(list).toString().contains("Toyota"));
        String rows = GenB.rows(list).toString();
        assertTrue(rows, rows.matches("\\[Lada Granta.*, Toyota Camry.*\\]"));
    }
}
