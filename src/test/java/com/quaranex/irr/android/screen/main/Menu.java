package com.quaranex.irr.android.screen.main;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.util.Settings;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helper: generation B's main menu in Moscow, its items and the screen shown. */
public final class Menu {

    public static MainMenuActivity start() {
        Region moscow = new Region();
        moscow.region = "russia/moskovskaya-obl/moskva/";
        moscow.full_name = moscow.short_name = "Москва";
        Settings.setMyRegion(moscow);
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** The menu's item ids, in order. */
    public static List<Long> items(MainMenuActivity a) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    /** Taps the item with this id and returns the screen it opens. */
    public static Fragment open(MainMenuActivity a, int id) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        int position = items(a).indexOf((long) id);
        list.performItemClick(list.getChildAt(position), position, id);
        Screens.waitFor(() -> true);
        return shown(a);
    }

    public static Fragment shown(MainMenuActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
