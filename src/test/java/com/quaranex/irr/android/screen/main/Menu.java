package com.quaranex.irr.android.screen.main;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;

import androidx.test.platform.app.InstrumentationRegistry;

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

    /** The main menu after a log-in of the seed user (the session as LoginFragment leaves it). */
    public static MainMenuActivity loggedIn() {
        final Login.Result[] user = new Login.Result[1];
        new RequestQueue().exec(new Login(TestServer.EMAIL, TestServer.PASSWORD), new SimpleCallback<Login.Result>() {
            @Override public void onSuccess(RequestQueue q, Login.Result r) { user[0] = r; }
        });
        Screens.waitFor(() -> user[0] != null);
        Settings.setUser(user[0]);
        return start();
    }

    /** The menu rebuilt from its saved state, sent through a parcel as the system keeps it. */
    public static MainMenuActivity restored(MainMenuActivity a) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        a.onStateNotSaved(); // the menu itself goes on, as after a return to it
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(MainMenuActivity.class, a.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
    }

    /** The backend's answer to a GET of this 1.2 path with the session's token. */
    public static String get(String path) throws java.io.IOException {
        return new String(TestServer.download(System.getProperty("irr.api.url") + path
                + (path.contains("?") ? "&" : "?") + "auth_token=" + Settings.getAuthToken()), "UTF-8");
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
