/*
 * Runs advert searches on the seed adverts through one helper. It builds a list request from a
 * category, a region, an optional sort order, an offset and filter pairs, with a page size of 3,
 * and returns the ids found in order. The tests cover sorting by price with paging, searches by
 * category, region and keywords, and narrowing by range, multi-value, boolean, text and bound
 * filters.
 */
package com.quaranex.irr.android.api;

import static org.junit.Assert.assertEquals;

import com.quaranex.irr.android.api.request.advertisements.IrrAdvertListRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertListRequest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search by category, region, keywords and filter values, with sort and paging, on the seed adverts. */
public class SearchApiTest extends TestServer {

    /** Ids found in the category and region with the filters given as name, value, name, value... */
    private static List<String> search(String category, String region, String sortBy, int offset, String... filters) throws Exception {
        IrrBaseAdvertListRequest.FilterNameValueContainer container = new IrrBaseAdvertListRequest.FilterNameValueContainer();
        // Filter arguments must come in name, value pairs; an odd count makes filters[i + 1] run
        // past the end of the array.
        for (int i = 0; i < filters.length; i += 2) {
            container.put(filters[i], filters[i + 1]);
        }
        IrrAdvertListRequest request = new IrrAdvertListRequest();
        // With a limit of 3, an offset of 3 reads the second page.
        request.setCategory(category).setRegion(region).setFilters(container.asUrlParamValue()).setOffset(offset).setLimit(3);
        // A null sortBy leaves the server's default order.
        if (sortBy != null) {
            request.setSortBy(sortBy);
        }
        return ids(Api.getInstance().advertisements().list(request));
    }

    @Test
    public void sortsByPriceInRoublesAndPages() throws Exception {
        assertEquals(Arrays.asList("111", "110", "112"), search("/", null, "price:asc", 0));
        // The second page goes on in the same ascending order: offset 0 gives 111, 110, 112 and
        // offset 3 gives 105, 103, 101.
        assertEquals(Arrays.asList("105", "103", "101"), search("/", null, "price:asc", 3));
        assertEquals(Arrays.asList("106", "108", "107"), search("/", null, "price:desc", 0));
        // An offset of 12 lies past every seed advert, so the page is empty, not an error.
        assertEquals(Collections.emptyList(), search("/", null, null, 12));
    }

    @Test
    public void categoryTakesItsSubcategoriesAndRegionItsCities() throws Exception {
        // A category deeper than cars/ still returns several adverts, in the server's default
        // order since no sort is given.
        assertEquals(Arrays.asList("104", "103", "101"), search("cars/passenger/", null, null, 0));
        assertEquals(Arrays.asList("103", "108"), search("/", "russia/tatarstan/", null, 0));
        // Both keywords go in one filter value, and of the region's adverts only 106 matches.
        assertEquals(Arrays.asList("106"), search("/", "russia/moskovskaya-obl/", null, 0, "keywords", "квартира метро"));
    }

    @Test
    public void filterValuesNarrowTheSearch() throws Exception {
        // The price range is one text value, and the currency filter is sent beside it.
        assertEquals(Arrays.asList("103", "101"), search("cars/", null, null, 0, "price", "от 300000 до 1000000", "currency", "руб."));
        // Several makes go comma-separated in one value, and only 102 also satisfies the year
        // filter.
        assertEquals(Arrays.asList("102"), search("cars/", null, null, 0, "make", "Toyota,BMW", "year", "больше 2013"));
        assertEquals(Arrays.asList("108"), search("real-estate/", null, null, 0, "balcony", "true", "street", "побед"));
        assertEquals(Arrays.asList("107"), search("real-estate/", null, null, 0, "rooms", "1", "meters-total", "меньше 40"));
    }
}
