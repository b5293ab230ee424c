/*
 * Tests the browse list reached from the home screen through Journey, using seeded adverts and
 * adverts posted during the test. The post helper adds an advert to the Kazan region as a given
 * token's user. The search helper types keywords, clicks search, and waits until the list gets a
 * new adapter, which is the sign that a load has finished. The tests cover keyword filtering, the
 * empty result, pull to refresh, switching the row layout, opening an advert, narrowing by region,
 * and loading the next page when the list is scrolled to its end.
 */
package com.quaranex.irr.android.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertSubmitRequest.AdvertNameValueContainer;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browse from the home screen: a leaf's adverts, keywords, no results, refresh, paging, the list layout and opening an advert. */
public class BrowseActivityTest extends TestServer {

    static void post(String token, String category, String title, String... fields) throws Exception {
        AdvertNameValueContainer values = new AdvertNameValueContainer();
        values.put("title", title);
        values.put("text", "Описание");
        values.put("price", "1000");
        values.put("currency", "руб.");
        values.put("phone", "+7 900 000-00-00");
        // The extra name/value pairs are added after the base fields, in order.
        for (int i = 0; i < fields.length; i += 2) values.put(fields[i], fields[i + 1]);
        // The cast is needed because setAuthToken's return type is not IrrAdvertAddRequest itself.
        Api.getInstance().advertisements().advertAdd((IrrAdvertAddRequest) new IrrAdvertAddRequest(
                category, "russia/tatarstan/kazan/", "goods", values).setAuthToken(token));
    }

    static void search(BrowseActivity browse, String keywords) {
        final ListView list = (ListView) browse.findViewById(R.id.list);
        // Compared by identity: the wait ends only when a different adapter object is set.
        final Object before = list.getAdapter();
        ((EditText) browse.findViewById(R.id.keywordsView)).setText(keywords);
        browse.findViewById(R.id.search).performClick();
        Screens.waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void leafKeywordsNoResultsRefreshLayoutAndOpen() throws Exception {
        BrowseActivity browse = Journey.browse("Авто и мото", "Легковые автомобили", "С пробегом");
        assertEquals(Arrays.asList("Toyota Camry 2.5, 2012", "BMW X5, 2015", "Lada Granta, 2019"), Journey.titles(browse));

        search(browse, "granta");
        assertEquals(Collections.singletonList("Lada Granta, 2019"), Journey.titles(browse));

        ListView list = (ListView) browse.findViewById(R.id.list);
        search(browse, "трактор");
        assertEquals(Collections.emptyList(), Journey.titles(browse));
        assertEquals(browse.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        // An empty result also shows a toast and sets the list background to that colour.
        assertEquals(browse.getResources().getColor(2131558423), ((ColorDrawable) list.getBackground()).getColor());

        // Empty keywords bring back the full leaf before the refresh check.
        search(browse, "");
        post(login(EMAIL, PASSWORD), "cars/passenger/used/", "Kia Sportage, 2020", "make", "Kia", "model", "Sportage", "year", "2020");
        final Object before = list.getAdapter();
        // Calls the refresh listener held in SwipeRefreshLayout's private mListener field, doing
        // what a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(browse.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        Screens.waitFor(() -> list.getAdapter() != before);
        // After the refresh, the new Kia advert sits third among the four.
        assertEquals(Arrays.asList("Toyota Camry 2.5, 2012", "BMW X5, 2015", "Kia Sportage, 2020", "Lada Granta, 2019"), Journey.titles(browse));

        // The old first row is kept, so the wait below can tell when rows from the new layout have
        // been drawn.
        View small = list.getChildAt(0);
        browse.findViewById(R.id.listLayout).performClick();
        Screens.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0) != small);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((LinearLayout) small).getChildAt(0)).getOrientation());
        // Rows in the first layout lay out their content horizontally, and rows in the second
        // vertically.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((LinearLayout) list.getChildAt(0)).getChildAt(0)).getOrientation());
        assertEquals(4, Journey.titles(browse).size());

        // Position 1 is the second advert in the refreshed list, the BMW.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent advert = shadowOf(browse).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("BMW X5, 2015", IntentUtil.getObjectExtra(advert, "advert", IrrAdvertisementModel.class).getTitle());
    }

    @Test
    public void theAppRegionNarrowsTheLeaf() {
        // With the app's region set to Tatarstan, only the advert listed there remains out of the
        // leaf's three.
        BrowseActivity browse = Journey.browseIn("russia/tatarstan/", "Авто и мото", "Легковые автомобили", "С пробегом");
        assertEquals(Collections.singletonList("Lada Granta, 2019"), Journey.titles(browse));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String token = login(EMAIL, PASSWORD);
        for (int i = 1; i <= 24; i++) post(token, "electronics-technics/computers/", "Монитор " + i, "brand", "Dell");
        BrowseActivity browse = Journey.browse("Электроника и техника", "Компьютеры");
        // The first page holds 20 of the category's adverts.
        assertEquals(20, Journey.titles(browse).size());

        final ListView list = (ListView) browse.findViewById(R.id.list);
        browse.findViewById(R.id.listLayout).performClick();
        // Held in an array so the anonymous observer can set it.
        final boolean[] told = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Selecting the last row of the first page is the scroll to the end that should trigger
        // the next load.
        list.setSelection(19);
        // 25 is the 24 monitors posted here plus one more advert already in the category.
        Screens.waitFor(() -> Journey.titles(browse).size() == 25);
        assertTrue("the shown list is told of the new page", told[0]);
        // A set of 25 distinct titles shows that the second page added no duplicates of the first.
        assertEquals(25, new java.util.HashSet<>(Journey.titles(browse)).size());
    }
}
