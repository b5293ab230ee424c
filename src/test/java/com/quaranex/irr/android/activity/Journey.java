package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.adapter.AdvertListCellAdapter;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A person's way through generation A from the first screen: home, categories, Browse and the screens it opens. */
final class Journey {

    /** The home screen after the first run, with all of Russia as the region. */
    static CategoryActivity home() {
        return home("russia/");
    }

    static CategoryActivity home(String regionUrl) {
        App.shared().setFirstRun(false);
        IrrRegionModel region = new IrrRegionModel();
        region.setRegion(regionUrl);
        App.shared().setRegion(region);
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.grid);
        Screens.waitFor(() -> grid.getAdapter() != null);
        return home;
    }

    /** Taps the row whose text (toString) is the name, once the list has it. */
    static void tap(final AdapterView<?> list, final String name) {
        Screens.waitFor(() -> position(list, name) >= 0);
        list.performItemClick(null, position(list, name), 0);
        Screens.waitFor(() -> true);
    }

    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(item.toString())) return i;
        }
        return -1;
    }

    /** Browse for a leaf reached from home by tapping the categories' names. */
    static BrowseActivity browse(String... path) {
        return browseIn("russia/", path);
    }

    static BrowseActivity browseIn(String region, String... path) {
        CategoryActivity home = home(region);
        tap((GridView) home.findViewById(R.id.grid), path[0]);
        for (int i = 1; i < path.length; i++) tap((ListView) home.findViewById(R.id.list), path[i]);
        return shown(next(home, BrowseActivity.class));
    }

    /** Waits for Browse's list to show a search's answer. */
    static BrowseActivity shown(BrowseActivity browse) {
        final ListView list = (ListView) browse.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null);
        return browse;
    }

    /** The titles Browse shows, in order. */
    static List<String> titles(BrowseActivity browse) {
        List<String> titles = new ArrayList<>();
        AdvertListCellAdapter adapter = (AdvertListCellAdapter) ((ListView) browse.findViewById(R.id.list)).getAdapter();
        for (IrrAdvertisementModel advert : adapter.getList()) titles.add(advert.getTitle());
        return titles;
    }

    /** Opens the screen the activity started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(shadowOf(from).getNextStartedActivity(), expected, null);
    }

    /** Opens the screen the activity started for a result, as its caller. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> expected) {
        return open(shadowOf(from).getNextStartedActivityForResult().intent, expected, from.getComponentName());
    }

    private static <T extends Activity> T open(Intent intent, Class<T> expected, ComponentName caller) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        if (caller != null) shadowOf(controller.get()).setCallingActivity(caller);
        return controller.setup().get();
    }

    /** Hands a finished picker's result back to the screen that started it. */
    static void returnResult(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
