/*
 * Drives the listing's filters screen in the menu built by GenB. filters() opens the used-cars
 * listing once, waits for rows, opens the filters and waits until their standard root has
 * children. It can be called again after done to reopen them with the current choices. Filter rows
 * are found by the title of their Filter tag, and values are entered through the latest
 * AlertDialog. done() presses the screen's done control and waits until the listing's rows match a
 * regex.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.activity.AdvertOwnerTest;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.filter.Filter;
import com.quaranex.irr.android.api.models.filter.Price;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B: the listing's filters screen narrows the used cars (Toyota in Moscow, BMW in St Petersburg, Lada in Kazan) by its dialogs. */
public class FiltersFragmentTest extends TestServer {

    /**
     * Null until the first filters() call builds it. Later calls reuse the same menu, so earlier
     * filter choices carry over.
     */
    private MainMenuActivity menu;

    private FiltersFragment filters() throws Exception {
        if (menu == null) {
            menu = GenB.menu();
            GenB.usedCars(menu);
        }
        ListingFragment listing = GenB.shown(menu, ListingFragment.class);
        // Waits for listing rows before opening the filters, since a later done() compares against
        // this same listing.
        Screens.waitFor(() -> GenB.list(listing).getAdapter().getCount() > 0);
        listing.getView().findViewById(R.id.explain).performClick();
        FiltersFragment filters = GenB.shown(menu, FiltersFragment.class);
        ViewGroup root = (ViewGroup) filters.getView().findViewById(R.id.standart_root);
        Screens.waitFor(() -> root.getChildCount() > 0);
        return filters;
    }

    /** Taps the filter's row, in either list or in a group. */
    static void tap(FiltersFragment filters, String title) {
        // row searches the whole fragment view, so rows inside a group are found too.
        row(filters.getView(), title).performClick();
        Screens.waitFor(() -> true);
    }

    static View row(View v, String title) {
        return Screens.find(v, r -> r.getTag() instanceof Filter && title.equals(((Filter) r.getTag()).title));
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Done, once a dialog's button has reached its listener through the main looper, then the listing's rows once they match. */
    private String done(FiltersFragment filters, String expected) {
        Screens.waitFor(() -> true);
        filters.getView().findViewById(R.id.done).performClick();
        ListView list = GenB.list(GenB.shown(menu, ListingFragment.class));
        try {
            // Rows are compared as their list's toString against a regex. On timeout the
            // AssertionError is replaced by one holding the rows actually shown.
            Screens.waitFor(() -> list.getAdapter() != null && GenB.rows(list).toString().matches(expected));
        } catch (AssertionError e) {
            throw new AssertionError(GenB.rows(list).toString());
        }
        return GenB.rows(list).toString();
    }

    @Test
    public void aPriceRangeNarrowsTheListing() throws Exception {
        FiltersFragment filters = filters();
        ViewGroup root = (ViewGroup) filters.getView().findViewById(R.id.standart_root);
        // The price row is found by its Price tag, not by title; every such row is clicked.
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i).getTag() instanceof Price) root.getChildAt(i).performClick();
        ((EditText) dialog().findViewById(R.id.min)).setText("100000");
        ((EditText) dialog().findViewById(R.id.max)).setText("1000000");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done(filters, "\\[Lada Granta.*, Toyota Camry.*\\]");
    }

    @Test
    public void theMakesThenAModelOfTheLastMakeNarrowTheListing() throws Exception {
        FiltersFragment filters = filters();
        tap(filters, "Модель");
        // Model depends on make, so with no make chosen its dialog shows only this message.
        assertEquals("Choose Марка before Модель", shadowOf(dialog()).getMessage().toString());

        tap(filters, "Марка");
        // Items 0 and 1 of the make dialog are checked and confirmed, leaving the two adverts of
        // those makes.
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done(filters, "\\[Toyota Camry.*, BMW X5.*\\]");

        // Reopening keeps the chosen makes, so the model dialog now lists the models of the last
        // make.
        filters = filters();

        tap(filters, "Модель");
        ListView list = GenB.dialogList(filters, DependedFragment.class);
        GenB.click(list, "X5");
        // After one click the list shows three models. An advert for another model is then posted
        // directly, and that model is clicked too, so both adverts are expected after OK.
        assertEquals("[3 Series|, 5 Series|, X5|]", GenB.rows(list).toString());
        AdvertOwnerTest.post("cars/passenger/used/", "russia/leningradskaya-obl/sankt-peterburg/", login(EMAIL, PASSWORD), "title", "BMW 320i, 2017",
                "text", "Один владелец", "price", "2500000", "currency", "руб.", "phone", "+7 900 000-00-00", "make", "BMW", "model", "3 Series", "year", "2017");
        GenB.click(list, "3 Series");
        list.getRootView().findViewById(R.id.ok).performClick();
        done(filters, "\\[BMW 320i.*, BMW X5.*\\]");
    }

    @Test
    public void citiesThenAnOptionThenATextNarrowTheListing() throws Exception {
        FiltersFragment filters = filters();
        tap(filters, "Город");
        ListView cities = dialog().getListView();
        assertTrue(GenB.rows(cities).toString(), GenB.rows(cities).toString().startsWith("[Московская обл.: Москва|"));
        for (String city : new String[]{"Московская обл.: Москва", "Татарстан: Казань"}) {
            // Two cities are checked by their exact row text, in the form region, colon, city.
            for (int i = 0; i < cities.getCount(); i++) if (city.equals(cities.getItemAtPosition(i))) shadowOf(dialog()).clickOnItem(i);
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Expand shows the further filters before the option row is tapped.
        filters.getView().findViewById(R.id.expand).performClick();
        tap(filters, "Коробка передач");
        shadowOf(dialog()).clickOnItem(1); // автомат
        done(filters, "\\[Toyota Camry.*\\]");

        filters = filters();
        // Reset clears the earlier choices, so only the text narrows the listing.
        filters.getView().findViewById(R.id.reset).performClick();
        tap(filters, "Модификация");
        // The text filter's dialog view is the EditText itself.
        EditText text = (EditText) shadowOf(dialog()).getView();
        text.setText("xdrive");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done(filters, "\\[BMW X5.*\\]");
    }
}
