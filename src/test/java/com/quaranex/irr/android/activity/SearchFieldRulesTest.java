/*
 * Builds a SearchFieldAdapter from the search fields the API returns for used passenger cars,
 * enters values into views taken from getView, and compares getFieldValues() with the expected
 * name-to-value map. One last test checks how such a value is encoded into the filters URL
 * parameter. The tests hard-code row positions: 0 make and model, 1 price with currency, 2 year, 8
 * mileage, and 5 to 7, 9 and 10 the choice, checkbox and text fields.
 */
package com.quaranex.irr.android.activity;

import android.widget.CheckBox;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.adapter.SearchFieldAdapter;
import com.quaranex.irr.android.api.Api;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertListRequest;
import com.quaranex.irr.android.api.request.categories.IrrFieldsSearchRequest;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.view.AppSpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** How SearchFieldAdapter turns each field type of the backend's search fields into the search request's filter values. */
public class SearchFieldRulesTest extends TestServer {
    /**
     * A MapActivity used only as the context the adapter is built with.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        // First run is switched off before the activity is built.
        App.shared().setFirstRun(false);
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    private SearchFieldAdapter fields(String category) throws Exception {
        // Each call fetches the category's fields and builds a new adapter, so values entered in
        // one adapter never reach another.
        return new SearchFieldAdapter(activity, Api.getInstance().categories().fieldsSearch(new IrrFieldsSearchRequest(category)), category);
    }

    private static Map<String, String> map(String... pairs) {
        // Reads the arguments as key, value pairs: map("a", "1", "b", "2") gives {a=1, b=2}. An
        // odd count throws ArrayIndexOutOfBoundsException at the last key.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void untouchedFieldsSendNothing() throws Exception {
        SearchFieldAdapter cars = fields("cars/passenger/used/");
        // This category has eleven rows, and row 4 has no item.
        assertEquals(11, cars.getCount());
        assertNull(cars.getItem(4));
        assertEquals(Collections.emptyMap(), cars.getFieldValues());
    }

    @Test
    public void rangesAndPriceWithCurrency() throws Exception {
        SearchFieldAdapter cars = fields("cars/passenger/used/");
        // getView is called again for each entry, yet the values still reach getFieldValues, so
        // the adapter must hold entered values apart from any single view.
        BrowseFilterTest.type(cars.getView(1, null, null).findViewById(R.id.min_field), "5000");
        BrowseFilterTest.type(cars.getView(1, null, null).findViewById(R.id.max_field), "30000");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(1, null, null).findViewById(R.id.currency_field), "€");
        BrowseFilterTest.type(cars.getView(2, null, null).findViewById(R.id.max_field), "2015");
        BrowseFilterTest.type(cars.getView(8, null, null).findViewById(R.id.min_field), "1000");
        BrowseFilterTest.type(cars.getView(8, null, null).findViewById(R.id.max_field), "много");
        // Both bounds give "от 5000 до 30000", a max alone "меньше 2015", a min alone "больше
        // 1000". The non-numeric mileage max "много" is dropped, leaving its min. Currency goes
        // under its own key.
        assertEquals(map("price", "от 5000 до 30000", "currency", "€", "year", "меньше 2015", "mileage", "больше 1000"), cars.getFieldValues());

        BrowseFilterTest.type(cars.getView(1, null, null).findViewById(R.id.min_field), "");
        BrowseFilterTest.type(cars.getView(1, null, null).findViewById(R.id.max_field), "");
        // With both price bounds cleared, price and currency both disappear, though € is still
        // chosen.
        assertEquals(map("year", "меньше 2015", "mileage", "больше 1000"), cars.getFieldValues());
    }

    @Test
    public void selectRadioMultiselectCheckboxAndText() throws Exception {
        SearchFieldAdapter cars = fields("cars/passenger/used/");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(5, null, null), "робот");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(6, null, null), "новый");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(7, null, null), "синий", "белый");
        ((CheckBox) cars.getView(9, null, null).findViewById(R.id.boolean_field)).setChecked(true);
        BrowseFilterTest.type(cars.getView(10, null, null), "GT");
        // Multiselect values are joined by a comma with no space, in the order picked, and a
        // checked checkbox sends the string true.
        assertEquals(map("transmission", "робот", "condition", "новый", "color", "синий,белый", "customs", "true", "modification", "GT"), cars.getFieldValues());

        // Picking the empty option clears the select, and picking the same two colours again must
        // leave no color key.
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(5, null, null), "");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(7, null, null), "синий", "белый");
        assertFalse(cars.getFieldValues().containsKey("transmission"));
        assertFalse(cars.getFieldValues().containsKey("color"));
    }

    @Test
    public void carMakesAndModelsFromTheDictionaryAndTheRegion() throws Exception {
        SearchFieldAdapter cars = fields("cars/passenger/used/");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(0, null, null).findViewById(R.id.field_one_wrapper), "Kia", "Lada");
        BrowseFilterTest.pick((AppSpinnerView) cars.getView(0, null, null).findViewById(R.id.field_two_wrapper), "Kia Rio", "Lada Niva");
        IrrRegionModel kazan = new IrrRegionModel();
        kazan.setRegion("russia/tatarstan/kazan/");
        cars.setRegion(kazan);
        // Models are shown with their make, as "Kia Rio", but sent without it. The region set on
        // the adapter is sent under region as its path.
        assertEquals(map("make", "Kia,Lada", "model", "Rio,Niva", "region", "russia/tatarstan/kazan/"), cars.getFieldValues());
    }

    @Test
    public void valuesBecomeTheFiltersParameter() throws Exception {
        IrrBaseAdvertListRequest.FilterNameValueContainer filters = new IrrBaseAdvertListRequest.FilterNameValueContainer();
        filters.put("year", "от 2010 до 2015");
        // Spaces become + and the Cyrillic letters become their percent-encoded UTF-8 bytes, with
        // the name=value pair between slashes.
        assertEquals("/year=%D0%BE%D1%82+2010+%D0%B4%D0%BE+2015/", filters.asUrlParamValue());
    }
}
