/*
 * Drives Browse's filter drawer against the test backend with Robolectric and checks the advert
 * titles that each search returns. The pick and tapNow helpers tap spinner dialog rows by their
 * index in the spinner's own option list. The difference is that pick first waits for the options
 * and lets pending work run, while tapNow opens and taps at once, so a tap can land while a load
 * is still in flight. The apply helper counts a search as answered when the advert list gets a new
 * adapter object. The settle helper moves the drawer's slide forward by hand, because nothing in
 * the test draws frames.
 */
package com.quaranex.irr.android.activity;

import android.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppMakeModelMultiField;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The filter drawer on Browse: the leaf's fields from the backend, each field type, apply, clear, sort, region, and a category first for a non-leaf. */
public class BrowseFilterTest extends TestServer {

    /** Picks options in a spinner's dialog as a person taps them. */
    static void pick(final AppSpinnerView spinner, String... options) {
        // Waits until the options are loaded, number more than one and include every requested
        // option. Without this, indexOf could return -1 and the tap would hit the wrong row.
        Screens.waitFor(() -> spinner.getOptions() != null && spinner.getOptions().size() > 1 && spinner.getOptions().containsAll(Arrays.asList(options)));
        spinner.performClick();
        // The condition already holds, so this only gives queued main-thread work a turn. That
        // lets the dialog the click opened exist before getLatestAlertDialog reads it.
        Screens.waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (String option : options) {
            // Uses the option's index in getOptions as both the row position and the id. This
            // assumes the dialog lists rows in the same order as the spinner's options.
            int i = spinner.getOptions().indexOf(option);
            list.performItemClick(null, i, i);
        }
        // The dismiss comes only after all options are tapped, so one dialog carries the whole
        // multi-choice selection.
        dialog.dismiss();
        Screens.waitFor(() -> true);
    }

    /** Taps one option in a spinner's dialog, drawn at once, before any pending answer is handled. */
    static void tapNow(AppSpinnerView spinner, String option) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // No wait has run, so the fresh list has never been measured. An exact 1000×2000 measure
        // and layout gives it rows before the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        int i = spinner.getOptions().indexOf(option);
        list.performItemClick(null, i, i);
        dialog.dismiss();
    }

    /** Lets the drawer's slide run to its end, frame by frame (nothing draws here). */
    private static void settle(BrowseActivity browse) {
        // Runs 60 steps of 20 ms, which is 1.2 s of looper time. Each step runs the tasks now due
        // and calls computeScroll so the drawer's scroller advances.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            browse.getDrawerLayout().computeScroll();
        }
    }

    static void type(View field, String text) {
        ((AppTextField) field).getEditText().setText(text);
    }

    private static void apply(BrowseActivity browse, int button) {
        final ListView list = (ListView) browse.findViewById(R.id.list);
        // Keeps the current adapter so the wait can tell when a new answer replaces it. If a
        // search reused the same adapter object, the wait would not end.
        final Object before = list.getAdapter();
        browse.findViewById(button).performClick();
        Screens.waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void everyFieldTypeNarrowsThenClearSortAndRegion() {
        // The three names are tapped in order from home down to a leaf category, which opens
        // Browse.
        final BrowseActivity browse = Journey.browse("Авто и мото", "Легковые автомобили", "С пробегом");
        browse.findViewById(R.id.filterButton).performClick();
        settle(browse);
        assertTrue(((DrawerLayout) browse.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        final LinearLayout fields = (LinearLayout) browse.findViewById(R.id.fieldLayout);
        // This leaf has 11 fields. The indexes below depend on their order: 0 make/model, 1 price,
        // 2 year, 3 city button, 5–7 spinners, 8 a range, 9 a checkbox and 10 a text field.
        Screens.waitFor(() -> fields.getChildCount() == 11);

        View makeModel = fields.getChildAt(0), price = fields.getChildAt(1), year = fields.getChildAt(2);
        pick((AppSpinnerView) makeModel.findViewById(R.id.field_one_wrapper), "Toyota", "BMW");
        pick((AppSpinnerView) makeModel.findViewById(R.id.field_two_wrapper), "Toyota Camry", "BMW X5");
        pick((AppSpinnerView) price.findViewById(R.id.currency_field), "$");
        type(price.findViewById(R.id.min_field), "5000");
        type(price.findViewById(R.id.max_field), "30000");
        type(year.findViewById(R.id.min_field), "2013");
        pick((AppSpinnerView) fields.getChildAt(5), "автомат");
        pick((AppSpinnerView) fields.getChildAt(6), "б/у");
        pick((AppSpinnerView) fields.getChildAt(7), "белый", "черный");
        type(fields.getChildAt(8).findViewById(R.id.max_field), "100000");
        ((CheckBox) fields.getChildAt(9).findViewById(R.id.boolean_field)).setChecked(true);
        type(fields.getChildAt(10), "xdrive");
        apply(browse, R.id.setFieldsButtton);
        // With every filter set, only one advert matches.
        assertEquals(Collections.singletonList("BMW X5, 2015"), Journey.titles(browse));
        // Applying closes the drawer, and the slide needs simulated time to finish before
        // isDrawerOpen turns false.
        settle(browse);
        assertFalse(((DrawerLayout) browse.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));

        AppSpinnerView sort = (AppSpinnerView) browse.findViewById(R.id.sortByView);
        // A non-default sort is picked first so that the assertion after Clear can show the sort
        // returned to index 0.
        pick(sort, sort.getOptions().get(4));
        apply(browse, R.id.clearFieldsButton);
        assertEquals(sort.getOptions().get(0), sort.getText());
        // Clear drops every filter, so all three adverts come back in the default order and the
        // text field is emptied.
        assertEquals(Arrays.asList("Toyota Camry 2.5, 2012", "BMW X5, 2015", "Lada Granta, 2019"), Journey.titles(browse));
        assertEquals("", ((EditText) ((AppTextField) fields.getChildAt(10)).getEditText()).getText().toString());

        // Sort indexes 3 and 1 give the same order, and index 2 gives the reverse of it. Each
        // change of sort needs an apply before it takes effect.
        pick(sort, sort.getOptions().get(3));
        apply(browse, R.id.setFieldsButtton);
        assertEquals(Arrays.asList("Lada Granta, 2019", "Toyota Camry 2.5, 2012", "BMW X5, 2015"), Journey.titles(browse));
        pick(sort, sort.getOptions().get(2));
        apply(browse, R.id.setFieldsButtton);
        assertEquals(Arrays.asList("BMW X5, 2015", "Toyota Camry 2.5, 2012", "Lada Granta, 2019"), Journey.titles(browse));
        pick(sort, sort.getOptions().get(1));
        apply(browse, R.id.setFieldsButtton);
        assertEquals(Arrays.asList("Lada Granta, 2019", "Toyota Camry 2.5, 2012", "BMW X5, 2015"), Journey.titles(browse));

        final AppButtonField city = (AppButtonField) fields.getChildAt(3);
        // The city field opens the location chooser for a result. In the chooser, row 1 opens a
        // region's cities by swapping the list's adapter, and then the city is tapped.
        city.performClick();
        LocationChooserActivity chooser = Journey.nextForResult(browse, LocationChooserActivity.class);
        ListView regions = (ListView) chooser.findViewById(R.id.list);
        Screens.waitFor(() -> regions.getAdapter() != null);
        final Object all = regions.getAdapter();
        regions.performItemClick(null, 1, 1);
        Screens.waitFor(() -> regions.getAdapter() != all);
        Journey.tap(regions, "Москва");
        Journey.returnResult(browse, chooser);
        // Returning the result replaces the field view at index 3, so the wait checks for a
        // different view that already shows the city.
        Screens.waitFor(() -> fields.getChildAt(3) != city && "Москва".equals(((AppButtonField) fields.getChildAt(3)).getText()));
        apply(browse, R.id.setFieldsButtton);
        // The city narrows the three adverts to one, with sort index 1 still in effect.
        assertEquals(Collections.singletonList("Toyota Camry 2.5, 2012"), Journey.titles(browse));
    }

    /** A model unticked while another make's models load stays unticked, and unticking every make drops the models from the search. */
    @Test
    public void untickedModelsAndMakesStayDropped() {
        BrowseActivity browse = Journey.browse("Авто и мото", "Легковые автомобили", "С пробегом");
        browse.findViewById(R.id.filterButton).performClick();
        final LinearLayout fields = (LinearLayout) browse.findViewById(R.id.fieldLayout);
        Screens.waitFor(() -> fields.getChildCount() == 11);
        AppMakeModelMultiField makeModel = (AppMakeModelMultiField) fields.getChildAt(0);
        AppSpinnerView make = makeModel.findViewById(R.id.field_one_wrapper), model = makeModel.findViewById(R.id.field_two_wrapper);
        pick(make, "Toyota", "BMW");
        pick(model, "Toyota Camry", "BMW X5");
        // Adds a third make, which starts loading its models. Before that answer arrives, tapNow
        // unticks one model that was ticked before.
        tapNow(make, "Lada");
        tapNow(model, "Toyota Camry");
        Screens.waitFor(() -> model.getOptions().contains("Lada Granta"));
        // The model unticked during the load stays unticked once the new make's models arrive.
        // Selected models are reported without the make's prefix.
        assertEquals(Collections.singletonList("X5"), makeModel.getSelectedModels());

        // All three makes are ticked, so tapping each one again unticks it, and that leaves no
        // model options.
        pick(make, "Lada", "Toyota", "BMW");
        assertEquals(Collections.emptyList(), model.getOptions());
        apply(browse, R.id.setFieldsButtton);
        // With no make ticked, the search has no make/model filter and returns all three adverts.
        assertEquals(Arrays.asList("Toyota Camry 2.5, 2012", "BMW X5, 2015", "Lada Granta, 2019"), Journey.titles(browse));
    }

    @Test
    public void filterOnAllCategoriesPicksALeafFirst() {
        // Home is opened with no category, so the keyword search covers every category.
        CategoryActivity home = Journey.home();
        ((EditText) home.findViewById(R.id.keywordsView)).setText("комнатная");
        home.findViewById(R.id.search).performClick();
        BrowseActivity browse = Journey.shown(Journey.next(home, BrowseActivity.class));
        assertEquals(Arrays.asList("2-комнатная квартира, 54 м²", "3-комнатная в новостройке", "1-комнатная квартира, 33 м²"), Journey.titles(browse));

        // With no leaf chosen, the filter button opens the category picker for a result instead of
        // the drawer.
        browse.findViewById(R.id.filterButton).performClick();
        CategoryActivity picker = Journey.nextForResult(browse, CategoryActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        Journey.tap(list, "Недвижимость");
        Journey.tap(list, "Квартиры. Продажа");
        Journey.tap(list, "Новостройки");
        // Tapping a leaf makes the picker finish by itself.
        assertTrue(picker.isFinishing());
        final ListView adverts = (ListView) browse.findViewById(R.id.list);
        final Object before = adverts.getAdapter();
        Journey.returnResult(browse, picker);
        Screens.waitFor(() -> adverts.getAdapter() != before);
        // The new search keeps the keywords and limits them to the chosen leaf, which leaves one
        // advert.
        assertEquals(Collections.singletonList("3-комнатная в новостройке"), Journey.titles(browse));
        final LinearLayout fields = (LinearLayout) browse.findViewById(R.id.fieldLayout);
        // The drawer only opens once the leaf's fields have loaded.
        Screens.waitFor(() -> fields.getChildCount() > 0);
        browse.findViewById(R.id.filterButton).performClick();
        settle(browse);
        assertTrue(((DrawerLayout) browse.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
    }
}
