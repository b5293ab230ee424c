/*
 * Builds Search requests offline and checks the URL each would call, read from RestRequest's
 * private mUrl field, so no server is needed. One test covers the category, region, sort order,
 * offset and keyword parameters and the parameter of every Order constant. The other parses a
 * filter description from JSON, chooses values on some filters and checks the filters chain: only
 * chosen or filled filters appear, default ones before extended ones.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.filter.Checkbox;
import com.quaranex.irr.android.api.models.filter.Multiselect;
import com.quaranex.irr.android.api.models.filter.Price;
import com.quaranex.irr.android.api.models.filter.RadioButtons;
import com.quaranex.irr.android.api.models.filter.Text;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The parameters generation B's search sends: category, region, sort order, and each filter type's chain. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Reads mUrl as declared on RestRequest, so Search must extend it; the prefix is cut at
     * advertisements/search so the host does not matter, and a URL without that path makes
     * substring throw.
     */
    private static String url(Search search) throws Exception {
        java.lang.reflect.Field f = eu.branebex.labs.android.robotools.content.RestRequest.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        String url = (String) f.get(search);
        return url.substring(url.indexOf("advertisements/search"));
    }

    @Test
    public void sendsCategoryRegionOrderAndPage() throws Exception {
        Category cars = new Category();
        cars.category = "cars/";
        Region moscow = new Region();
        moscow.region = "russia/moskovskaya-obl/moskva/";
        // The space in the keywords becomes "+", the offset of 20 appears as given, and slashes in
        // category and region are sent unencoded.
        assertEquals("advertisements/search?category=cars/&region=russia/moskovskaya-obl/moskva/&sort_by=price:asc"
                        + "&include_categories=true&offset=20&filters=/search/keywords=red+car/",
                url(new Search("red car", cars, moscow, null, Search.Order.PriceAsc, 20)));
        StringBuilder orders = new StringBuilder();
        // Constants are read in declaration order, each param followed by a space, including a
        // trailing one.
        for (Search.Order o : Search.Order.values()) orders.append(o.toParam()).append(' ');
        assertEquals("quality_index:desc date_sort:desc date_sort:asc price:asc price:desc ", orders.toString());
        // With empty keywords and null category, region, filters and order, the category becomes
        // "/", region, sort_by and offset are left out, and the filters chain is bare.
        assertEquals("advertisements/search?category=/&include_categories=true&filters=/search/", url(new Search("", null, null, null, null)));
    }

    @Test
    public void eachChosenFilterAddsItsChainAndEmptyOnesNothing() throws Exception {
        // Parsing puts the default list into standart and the extended list into extended, in JSON
        // order, so the indexes below follow the JSON.
        GetFilters.Result filters = new GetFilters.Result().parse(new JSONObject("{\"default\":["
                + "{\"type\":\"text\",\"name\":\"brand\"},"
                + "{\"type\":\"price\",\"name\":\"price\",\"additional_fields\":[{\"type\":\"select\",\"name\":\"currency\"}]},"
                + "{\"type\":\"multiselect\",\"name\":\"make\",\"values\":[{\"title\":\"A\",\"value\":\"audi\"},{\"title\":\"B\",\"value\":\"bmw\"},{\"title\":\"K\",\"value\":\"kia\"}]}],"
                + "\"extended\":[{\"type\":\"checkbox\",\"name\":\"photo\",\"values\":[{\"title\":\"P\",\"value\":\"1\"}]},"
                + "{\"type\":\"radiobuttons\",\"name\":\"condition\",\"values\":[{\"title\":\"N\",\"value\":\"new\"},{\"title\":\"U\",\"value\":\"used\"}]},"
                + "{\"type\":\"text\",\"name\":\"color\"}]}"));
        ((Text) filters.standart.get(0)).value = "Sony Ericsson";
        ((Price) filters.standart.get(1)).min = "100";
        ((Price) filters.standart.get(1)).max = "500";
        ((Multiselect) filters.standart.get(2)).values.get(0).selected = true;
        ((Multiselect) filters.standart.get(2)).values.get(2).selected = true;
        ((Checkbox) filters.extended.get(0)).values.get(0).selected = true;
        ((RadioButtons) filters.extended.get(1)).values.get(1).selected = true;
        // The empty color text and the unchosen currency add nothing, the multiselect joins its
        // chosen values as audi,kia, min and max become one encoded price value, and DateDesc
        // gives date_sort:desc.
        assertEquals("advertisements/search?category=/&sort_by=date_sort:desc&include_categories=true&filters=/search/"
                        + "brand=Sony+Ericsson/price=%D0%BE%D1%82+100+%D0%B4%D0%BE+500/make=audi,kia/photo=1/condition=used/",
                url(new Search("", null, null, filters, Search.Order.DateDesc)));
    }
}
