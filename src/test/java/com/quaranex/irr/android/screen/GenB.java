package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.screen.ads.ListingFragment;
import com.quaranex.irr.android.screen.ads.SelectCategoryFragment;
import com.quaranex.irr.android.screen.start.StartFragment;
import com.quaranex.irr.android.screen.start.TabCategoriesFragment;
import com.quaranex.irr.android.util.Settings;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.screen.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Generation B test steps: the main menu as the splash screen opens it, the shown fragment, list rows by text. */
public final class GenB {

    /** Settings keeps an earlier test's preferences: forgets them, so no region is saved yet. */
    public static void forgetSettings() throws Exception {
        java.lang.reflect.Field prefs = com.quaranex.irr.android.util.Settings.class.getDeclaredField("sPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    public static MainMenuActivity menu() throws Exception {
        forgetSettings();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        final TextView status = (TextView) splash.findViewById(R.id.status);
        Screens.waitFor(() -> status.getText().length() > 0);
        splash.findViewById(R.id.next).performClick();
        return Robolectric.buildActivity(MainMenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Waits for the screen shown in the content to be of the class, and returns it. */
    @SuppressWarnings("unchecked")
    /** All of Russia as the region, then the start screen's categories down to the used cars' listing. */
    public static ListingFragment usedCars(MainMenuActivity menu) {
        Region russia = new Region();
        russia.region = "russia/";
        russia.full_name = "Вся Россия";
        Settings.setMyRegion(russia);
        click(list(shown(menu, StartFragment.class), TabCategoriesFragment.class), "Авто и мото");
        SelectCategoryFragment select = shown(menu, SelectCategoryFragment.class);
        click(list(select), "Легковые");
        click(list(select), "С пробегом");
        return shown(menu, ListingFragment.class);
    }

    public static <T extends Fragment> T shown(MainMenuActivity menu, Class<T> type) {
        Screens.waitFor(() -> type.isInstance(menu.getSupportFragmentManager().findFragmentById(android.R.id.content)));
        return (T) menu.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The texts of each row of the list's adapter. */
    public static java.util.List<String> rows(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            out.add(sb.toString());
        }
        return out;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    /** Waits for a row holding the text and clicks it. */
    public static void click(ListView list, String text) {
        Screens.waitFor(() -> index(list, text) >= 0);
        int i = index(list, text);
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        Screens.waitFor(() -> true);
    }

    private static int index(ListView list, String text) {
        java.util.List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    /** The list of the parent's child screen of the class (a tab). */
    public static ListView list(Fragment parent, Class<? extends Fragment> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return list(f);
        throw new AssertionError(type + " not shown");
    }

    /** The list of the dialog of the class that the screen shows, once it has rows. */
    public static ListView dialogList(Fragment screen, Class<? extends android.support.v4.app.DialogFragment> type) {
        Screens.waitFor(() -> screen.getFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) screen.getFragmentManager()
                .getFragments().stream().filter(type::isInstance).findFirst().get();
        ListView list = (ListView) dialog.getDialog().findViewById(android.R.id.list);
        Screens.waitFor(() -> list.getCount() > 0);
        return list;
    }

    public static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(android.R.id.list);
    }
}
