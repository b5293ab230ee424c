/*
 * Drives generation B's menu: the start screen's search field with the region set to all of
 * Russia, then result rows read through GenB.rows and matched by regular expressions. From
 * results, the explain control opens FiltersFragment, whose done button shows a fresh
 * SearchFragment. The tests change sort, category (FilterCategoriesDialog), make, model, price and
 * currency this way. The region change runs SplashActivity on the intent the menu starts and feeds
 * its result back. Menu.restored rebuilds the menu from parcelled saved state to check which
 * screens and dialogs come back.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.main.Menu;
import com.quaranex.irr.android.screen.splash.SplashActivity;
import com.quaranex.irr.android.screen.start.StartFragment;
import com.quaranex.irr.android.screen.start.TabFavoritesFragment;
import com.quaranex.irr.android.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B: the start screen's search field finds adverts by text; the filters screen re-sorts them. */
public class SearchFragmentTest extends TestServer {

    /**
     * Set by search and read by every later lookup of the shown screen.
     */
    private MainMenuActivity menu;

    /** The start screen's search for the text in all of Russia, once its results have come. */
    private SearchFragment search(String text) throws Exception {
        menu = GenB.menu();
        Region russia = new Region();
        russia.region = "russia/";
        russia.full_name = "Вся Россия";
        // The region is stored before the search runs; the rows expected in these tests assume
        // this whole-country region.
        Settings.setMyRegion(russia);
        StartFragment start = GenB.shown(menu, StartFragment.class);
        start.getView().findViewById(R.id.search_button).performClick();
        EditText field = (EditText) start.getView().findViewById(R.id.search);
        field.setText(text);
        // The search action on the field, as the keyboard's search key sends it, is what brings up
        // SearchFragment.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchFragment search = GenB.shown(menu, SearchFragment.class);
        // Returns only once the results adapter holds at least one row.
        Screens.waitFor(() -> GenB.list(search).getAdapter().getCount() > 0);
        return search;
    }

    private FiltersFragment filters(SearchFragment search) {
        // The explain control opens the filters. The wait below treats the screen as ready once
        // its done button is visible.
        search.getView().findViewById(R.id.explain).performClick();
        FiltersFragment filters = GenB.shown(menu, FiltersFragment.class);
        Screens.waitFor(() -> filters.getView().findViewById(R.id.done).getVisibility() == android.view.View.VISIBLE);
        return filters;
    }

    @Test
    public void findsByTextThenSortsByPrice() throws Exception {
        SearchFragment search = search("квартира");
        ListView list = GenB.list(search);
        // The default order must give exactly two rows, the two-room flat before the one-room one.
        Screens.waitFor(() -> GenB.rows(list).toString().matches("\\[2-комнатная квартира.*, 1-комнатная квартира.*\\]"));

        FiltersFragment filters = filters(search);
        filters.getView().findViewById(R.id.sort).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sort).clickOnItem(3); // cheapest first
        filters.getView().findViewById(R.id.done).performClick();
        // Done shows a new SearchFragment, so the list is read from it rather than reused from the
        // old search.
        SearchFragment sorted = GenB.shown(menu, SearchFragment.class);
        ListView again = GenB.list(sorted);
        // The adapter can be null until the new results arrive.
        Screens.waitFor(() -> again.getAdapter() != null && GenB.rows(again).toString().contains("квартира"));
        String rows = GenB.rows(again).toString();
        assertTrue(rows, rows.matches("\\[1-комнатная квартира.*, 2-комнатная квартира.*\\]"));
    }

    /** The region screen's new region (Moscow, found by IP) reloads the results for it. */
    @Test
    public void aNewRegionReloadsTheResults() throws Exception {
        SearchFragment search = search("квартира");
        Screens.waitFor(() -> GenB.rows(GenB.list(search)).toString().contains("1-комнатная"));
        // The geo item makes the menu start SplashActivity for a result. That activity is then
        // built here from the same intent.
        GenB.click((ListView) menu.getSlidingMenu().findViewById(android.R.id.list), menu.getString(R.string.menu_geo));
        Intent geo = shadowOf(menu).getNextStartedActivityForResult().intent;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, geo).setup().get();
        // A non-empty status is taken as the region having been determined, after which next can
        // be pressed.
        Screens.waitFor(() -> ((TextView) splash.findViewById(R.id.status)).getText().length() > 0);
        splash.findViewById(R.id.next).performClick();
        // The splash's result code and intent go back to the menu as its activity result; this is
        // the path by which the new region reaches the open search.
        shadowOf(menu).receiveResult(geo, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        // For the new region the results must be exactly one two-room flat, with no one-room flat
        // left.
        Screens.waitFor(() -> GenB.rows(GenB.list(search)).toString().matches("\\[2-комнатная квартира.*\\]")
                && !GenB.rows(GenB.list(search)).toString().contains("1-комнатная"));
    }

    @Test
    public void theFoundCategoriesNarrowTheSearch() throws Exception {
        FiltersFragment filters = filters(search("новый"));
        filters.getView().findViewById(R.id.category).performClick();
        // The dialog shows a row name followed by |count|. The expected list is any first row with
        // count 2, an empty row, then two categories with one advert each.
        ListView found = GenB.dialogList(filters, FilterCategoriesDialog.class);
        String rows = GenB.rows(found).toString();
        assertTrue(rows, rows.matches("\\[.*\\|2\\|, , Авто и мото\\|1\\|, Электроника и техника\\|1\\|\\]"));
        GenB.click(found, "Электроника");
        // Picking a category writes its full name into the filters' category value.
        assertEquals("Электроника и техника", ((TextView) filters.getView().findViewById(R.id.category_value)).getText().toString());
        filters.getView().findViewById(R.id.done).performClick();
        SearchFragment narrowed = GenB.shown(menu, SearchFragment.class);
        ListView list = GenB.list(narrowed);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        rows = GenB.rows(list).toString();
        // The narrowed search must show only the phone advert.
        assertTrue(rows, rows.matches("\\[Новый кнопочный телефон.*\\]"));

        // Now the search's own category heads its found subcategories.
        FiltersFragment again = filters(narrowed);
        again.getView().findViewById(R.id.category).performClick();
        rows = GenB.rows(GenB.dialogList(again, FilterCategoriesDialog.class)).toString();
        // After narrowing, the dialog's first row is the chosen category with its count, then an
        // empty row, then its subcategory.
        assertTrue(rows, rows.matches("\\[Электроника и техника\\|1\\|, , Телефоны\\|1\\|\\]"));

        // The filters and the dialog come back from the menu's saved state, with their categories.
        FiltersFragment restored = GenB.shown(Menu.restored(menu), FiltersFragment.class);
        rows = GenB.rows(GenB.dialogList(restored, FilterCategoriesDialog.class)).toString();
        assertTrue(rows, rows.matches("\\[Электроника и техника\\|1\\|, , Телефоны\\|1\\|\\]"));
    }

    /** Done, once a dialog's button has reached its listener through the main looper, then the filters of the search it gives, once its fields have come. */
    private FiltersFragment again(FiltersFragment filters) {
        // Without this pass over the main looper, done could build the search before the last
        // dialog choice has reached the filters.
        Screens.waitFor(() -> true);
        filters.getView().findViewById(R.id.done).performClick();
        FiltersFragment next = filters(GenB.shown(menu, SearchFragment.class));
        // The "Марка" row appears only once the category's own fields have loaded; the taps that
        // follow depend on this wait.
        Screens.waitFor(() -> FiltersFragmentTest.row(next.getView(), "Марка") != null);
        return next;
    }

    /** The subtitle of the filter's row: what it holds. */
    private static String value(FiltersFragment filters, String title) {
        // Reads the subtitle of the row with this title; this is how the final checks see what
        // each filter holds.
        return ((TextView) FiltersFragmentTest.row(filters.getView(), title).findViewById(R.id.subtitle)).getText().toString();
    }

    @Test
    public void aSavedSearchReopensWithItsFilters() throws Exception {
        // Each filter change is applied with a done-and-reopen cycle in again, so every step works
        // on a freshly built filters screen.
        FiltersFragment filters = filters(search("автомат"));
        filters.getView().findViewById(R.id.category).performClick();
        GenB.click(GenB.dialogList(filters, FilterCategoriesDialog.class), "Авто и мото");
        filters = again(filters);
        FiltersFragmentTest.tap(filters, "Марка");
        AlertDialog makes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(makes).clickOnItem(0); // Toyota
        shadowOf(makes).clickOnItem(1); // BMW
        // The positive button confirms both makes ticked in rows 0 and 1.
        makes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        filters = again(filters);
        FiltersFragmentTest.tap(filters, "Модель");
        // The model dialog's list is taken here and used after the restore below.
        ListView models = GenB.dialogList(filters, DependedFragment.class);
        // Rebuilt by the system, the dialog has lost its filter and listener, and closes.
        MainMenuActivity rebuiltMenu = Menu.restored(menu);
        // Lets the rebuilt menu finish its pending work before its fragments are checked for a
        // DependedFragment.
        Screens.waitFor(() -> true);
        for (android.support.v4.app.Fragment f : rebuiltMenu.getSupportFragmentManager().getFragments())
            assertFalse(String.valueOf(f), f instanceof DependedFragment);
        // The list taken before the restore still receives the model choice, in the original
        // menu's dialog.
        GenB.click(models, "X5");
        models.getRootView().findViewById(R.id.ok).performClick();
        FiltersFragmentTest.tap(filters, "Цена");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.min)).setText("20000");
        // The typed minimum price is applied by the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FiltersFragmentTest.tap(filters, "Валюта");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // $
        // Done builds a search from all the filters set above.
        filters.getView().findViewById(R.id.done).performClick();
        SearchFragment found = GenB.shown(menu, SearchFragment.class);
        // Only rows for the chosen model may remain.
        Screens.waitFor(() -> GenB.rows(GenB.list(found)).toString().matches("\\[BMW X5.*\\]"));
        found.getView().findViewById(R.id.fave).performClick();
        // The fave control turning activated shows that the search has been saved.
        Screens.waitFor(() -> found.getView().findViewById(R.id.fave).isActivated());

        // Popping the whole back stack, inclusive, returns to the start screen with its favourites
        // tab.
        menu.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ListView faves = GenB.list(GenB.shown(menu, StartFragment.class), TabFavoritesFragment.class);
        // The favourites tab must reach exactly two rows before the row matching the search text
        // is clicked.
        Screens.waitFor(() -> faves.getAdapter().getCount() == 2);
        GenB.click(faves, "автомат");
        SearchFragment reopened = GenB.shown(menu, SearchFragment.class);
        Screens.waitFor(() -> GenB.list(reopened).getAdapter() != null && GenB.list(reopened).getAdapter().getCount() > 0);
        // The reopened search must reproduce the filtered results, and its fave control must be
        // active.
        assertTrue(GenB.rows(GenB.list(reopened)).toString(), GenB.rows(GenB.list(reopened)).toString().matches("\\[BMW X5.*\\]"));
        assertTrue(reopened.getView().findViewById(R.id.fave).isActivated());
        // Rebuilt by the system, the search keeps the saved search's filters.
        SearchFragment rebuilt = GenB.shown(Menu.restored(menu), SearchFragment.class);
        assertTrue(rebuilt.getView().findViewById(R.id.fave).isActivated());
        // The rebuilt search must settle on the same rows as the reopened one.
        Screens.waitFor(() -> GenB.list(rebuilt).getAdapter() != null && GenB.rows(GenB.list(rebuilt)).equals(GenB.rows(GenB.list(reopened))));
        filters = filters(reopened);
        // Filters opened from the reopened search must carry the model, the currency and the price
        // minimum.
        assertEquals("X5", value(filters, "Модель"));
        assertEquals("$", value(filters, "Валюта"));
        assertTrue(value(filters, "Цена"), value(filters, "Цена").contains("20000"));
    }
}
