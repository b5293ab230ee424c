/*
 * Saves a region by id, then opens SearchActivity for a category or a query and waits for the
 * drawer's categories before the listing is read. scrollAll draws the loading row until no more
 * pages come, then returns the adverts' ids without promo rows. The tests post 31 motorcycle
 * adverts through the backend's HTTP API and expect each exactly once. They also send a query to
 * MainActivity and follow it to SearchActivity, narrow a category with the drawer's search field,
 * and open a category the server does not know.
 */
package com.quaranex.irr.android.screen;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.util.IRRSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category or a query lists the region's adverts in SearchActivity, page by page as the list is scrolled. */
public class SearchActivityTest extends TestServer {

    static final String MOSCOW = "russia/moskovskaya-obl/moskva/";

    /**
     * Sets only the region id on a new ApiRegion; its names stay unset.
     */
    static void saveRegion(String id) {
        ApiRegion region = new ApiRegion();
        region.setRegion(id);
        IRRSettings.setMyRegion(region);
    }

    static ListView listing(SearchActivity search) {
        return search.getSupportFragmentManager().findFragmentById(R.id.listing_fragment).getView().findViewById(R.id.items_list);
    }

    /** Scrolls to the end: draws the loading row until the list has no more; the adverts' ids, in order. */
    static List<Long> scrollAll(ListView list) {
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        List<Long> ids = new ArrayList<>();
        // A null last item is the loading row, and while it is there more pages remain.
        while (list.getAdapter().getItem(list.getAdapter().getCount() - 1) == null) {
            final int count = list.getAdapter().getCount();
            // Drawing the last row is what asks for the next page, so the adapter's getView is
            // called directly instead of scrolling.
            list.getAdapter().getView(count - 1, null, list);
            // Waits until rows are added or the old last row stops being null. For example, a
            // count of 21 with a null at index 20 waits until the count changes or index 20 holds
            // an advert.
            Screens.waitFor(() -> list.getAdapter().getCount() != count || list.getAdapter().getItem(count - 1) != null);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ApiItem item = (ApiItem) list.getAdapter().getItem(i);
            // Promo rows are ApiItems with non-empty in-listing promos, and they are left out, so
            // only the adverts' ids are returned.
            if (item.getInListingPromos().isEmpty()) ids.add(item.getId());
        }
        return ids;
    }

    /** The search screen, once its drawer has loaded the search fields and categories on their own thread, which fills lists the next screen reads. */
    static SearchActivity open(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Screens.waitFor(() -> ((ListView) search.findViewById(R.id.cats_list)).getAdapter().getCount() > 0);
        return search;
    }

    @Test
    public void aCategoryListsEveryAdvertAcrossPages() throws Exception {
        saveRegion(MOSCOW);
        // Posts 31 adverts to the backend's advert endpoint, with the login given in the query
        // string. Each post must answer HTTP 200.
        for (int i = 0; i < 31; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("irr.api.url") + "advertisements/advert?email=" + EMAIL
                    + "&password=" + PASSWORD + "&category=cars/moto/&region=" + MOSCOW + "&advertisement%5Btitle%5D=Moto&advertisement%5Bphone%5D=1"
                    + "&advertisement%5Bprice%5D=5&advertisement%5Bcurrency%5D=USD&advertisement%5Bcustom_fields%5D%5Bmake%5D%5B0%5D=Ural").openConnection();
            post.setRequestMethod("POST");
            assertEquals(200, post.getResponseCode());
        }
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.SEARCH_CATEGORY_ID, "cars/moto/"));
        ListView list = listing(search);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue("the category's promo row first", !((ApiItem) list.getAdapter().getItem(0)).getInListingPromos().isEmpty());
        Screens.waitFor(() -> list.getChildCount() > 1);
        // The promo row's texts must not contain the word null, which would mean a missing value
        // was rendered as text.
        assertFalse(Screens.texts(list.getChildAt(0)).toString(), Screens.texts(list.getChildAt(0)).toString().contains("null"));
        Screens.seen(list.getChildAt(1), R.id.item_name, R.id.item_price, R.id.fav_status_root);
        List<Long> ids = scrollAll(list);
        assertEquals(31, ids.size());
        // There must be 31 ids and 31 distinct ones, so no advert is repeated or lost across
        // pages.
        assertEquals(31, new HashSet<>(ids).size());
    }

    @Test
    public void aSearchIntentToTheHomeScreenListsTheMatches() {
        saveRegion(MOSCOW);
        Intent query = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "телефон");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, query).setup().get();
        // The home screen finishes at once and hands the query on to SearchActivity.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        List<Long> ids = scrollAll(listing(open(next)));
        // In Moscow, only advert 111 matches the query.
        assertEquals(java.util.Arrays.asList(111L), ids);
    }

    @Test
    public void theDrawersSearchFieldSearchesTheCategory() {
        saveRegion("russia/");
        final SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.SEARCH_CATEGORY_ID, "electronics-technics/"));
        assertEquals(3, scrollAll(listing(search)).size());
        android.widget.EditText field = search.findViewById(R.id.search_field);
        field.setText("ThinkPad");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Searching for ThinkPad narrows the three electronics adverts to 112. The wait repeats
        // the full scroll until that holds.
        Screens.waitFor(() -> scrollAll(listing(search)).equals(java.util.Arrays.asList(112L)));
    }

    @Test
    public void aCategoryTheServerDoesNotKnowListsAllCategories() {
        saveRegion(MOSCOW);
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.SEARCH_CATEGORY_ID, "cars/no-such/"));
        // An unknown category id falls back to the all-categories title, and the listing must
        // still not be empty.
        Screens.waitFor(() -> search.getString(R.string.all_categories).contentEquals(search.getActionBar().getTitle()));
        assertFalse(scrollAll(listing(search)).isEmpty());
    }
}
