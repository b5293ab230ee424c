package com.quaranex.irr.android.search;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A query sent to the home screen is kept as a recent query for the search box's suggestions. */
public class IrrAdsSearchProviderTest extends TestServer {

    static List<String> recent() {
        List<String> out = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + IrrAdsSearchProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow("query")));
        }
        return out;
    }

    @Test
    public void keepsTheQueriesSearched() {
        Robolectric.setupContentProvider(IrrAdsSearchProvider.class, IrrAdsSearchProvider.AUTHORITY);
        String[] queries = {"велосипед", "телефон"};
        for (int i = 0; i < queries.length; i++) {
            Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, queries[i])).create();
            // Each query is stored on a thread of its own, so the next starts once this one is in.
            final int saved = i + 1;
            Screens.waitFor(() -> recent().size() == saved);
        }
        assertEquals(java.util.Arrays.asList("велосипед", "телефон"), recent());
    }
}
