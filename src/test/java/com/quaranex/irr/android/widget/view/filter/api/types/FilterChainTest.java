/*
 * Builds filter fields from JSON shaped like the search fields' answer and puts them in the app's
 * shared search state. It then reads back the filters parameter that IRRCmdFindAds builds for a
 * request. load replaces the state's fields, so each test sees only its own. Some tests change a
 * field through its editor view or list item first, which shows that the UI writes into the same
 * field objects the request reads.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdFindAds;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldFactory;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldHighwayItem;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldMultiSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import eu.branebex.labs.android.robotools.net.RTPostParameter;

import static org.junit.Assert.assertEquals;

/** Each filter field type, as the search fields' answer gives it with a choice made, writes its segment of the search request's filters. */
@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {

    static void load(String json) {
        // Single quotes become double ones so the JSON can sit inside Java strings; a value
        // containing an apostrophe would break this.
        JsonArray fields = JsonParser.parseString(json.replace('\'', '"')).getAsJsonArray();
        // The search state is shared through App, so without clearing, fields from an earlier test
        // would add their own segments.
        App.getSearchState().getFilterFields().clear();
        for (int i = 0; i < fields.size(); i++)
            App.getSearchState().getFilterFields().add(IRRFilterFieldFactory.build(fields.get(i).getAsJsonObject(), null));
    }

    static String filters(String json) {
        load(json);
        return filters();
    }

    static String filters() {
        List<RTPostParameter> params = new ArrayList<>();
        // Only the filters parameter is read, so the other request parameters built for cars/ do
        // not matter here.
        new IRRCmdFindAds("cars/", null).buildRequestParameters(params);
        for (RTPostParameter p : params) if (p.getName().equals("filters")) return p.getValue();
        // null when no parameter named filters was added.
        return null;
    }

    /**
     * A currency select with $ chosen, added as additional fields to a field, which then writes
     * currency=$ right after its own segment.
     */
    static final String CURRENCY = "'additional_fields':[{'type':'select','name':'currency','values':[{'value':'руб.'},{'value':'$','selected':1}]}]";

    @Test
    public void choiceFields() {
        // Only selected values count. A multiselect joins them with commas in option order, giving
        // Toyota,Kia without BMW. Each field adds one slash-ended segment after /search/.
        assertEquals("/search/make=Toyota,Kia/transmission=автомат/condition=б/у/customs=1/", filters("["
                + "{'type':'multiselect','name':'make','values':[{'value':'Toyota','selected':1},{'value':'BMW'},{'value':'Kia','selected':1}]},"
                + "{'type':'select','name':'transmission','values':[{'value':'механика'},{'value':'автомат','selected':1}]},"
                + "{'type':'radiobuttons','name':'condition','values':[{'value':'новый'},{'value':'б/у','selected':1}]},"
                + "{'type':'checkbox','name':'customs','values':[{'value':'1','selected':1}]}]"));
    }

    @Test
    public void rangeFields() {
        // A 0 bound counts as unset. Price 100..500 gives "больше 100 меньше 500", year 2010..0
        // gives "от 2010", mileage 0..90000 gives "до 90000", engine 0..0 writes nothing, and rent
        // 3..0 gives "больше 3". Range fields use от/до, while price and rent use больше/меньше.
        assertEquals("/search/price=больше 100 меньше 500/currency=$/year=от 2010/mileage=до 90000/rent=больше 3/currency=$/", filters("["
                + "{'type':'price','name':'price','values':[{'value':{'min':100,'max':500}}]," + CURRENCY + "},"
                + "{'type':'range','name':'year','values':[{'value':{'min':2010,'max':0}}]},"
                + "{'type':'range','name':'mileage','values':[{'value':{'min':0,'max':90000}}]},"
                + "{'type':'range','name':'engine','values':[{'value':{'min':0,'max':0}}]},"
                + "{'type':'rent_period','name':'rent','values':[{'value':{'min':3,'max':0}}]," + CURRENCY + "}]"));
        // With only a max set, a rent period writes "меньше 6"; with no additional fields, no
        // currency follows.
        assertEquals("/search/rent=меньше 6/", filters("[{'type':'rent_period','name':'rent','values':[{'value':{'min':0,'max':6}}]}]"));
    }

    @Test
    public void clearingARangeBoxDropsItsBound() {
        load("[{'type':'range','name':'year','values':[{'value':{'min':2010,'max':2015}}]}]");
        // The editor view is bound to the loaded field, so text set in its boxes changes that
        // field directly.
        View editor = IRRFilterFieldFactory.buildEditorUI(RuntimeEnvironment.getApplication(), App.getSearchState().getFilterFields().get(0));
        ((EditText) editor.findViewById(R.id.irr_filterfield_min)).setText("");
        // Emptying the min box drops the lower bound, leaving "до 2015".
        assertEquals("/search/year=до 2015/", filters());
        ((EditText) editor.findViewById(R.id.irr_filterfield_min)).setText("2012");
        ((EditText) editor.findViewById(R.id.irr_filterfield_max)).setText("");
        // The boxes are read independently: min 2012 with an empty max gives "от 2012".
        assertEquals("/search/year=от 2012/", filters());
    }

    @Test
    public void tappingAChoiceRowTicksItsOption() {
        // Nothing is selected in this JSON, so every segment in the result comes from the clicks
        // below.
        load("[{'type':'multiselect','name':'make','values':[{'value':'Toyota'},{'value':'BMW'}]},"
                + "{'type':'highway','name':'highway','values':[{'value':'a'},{'value':'b'}]}]");
        IRRUIFilterFieldMultiSelectItem make = new IRRUIFilterFieldMultiSelectItem(RuntimeEnvironment.getApplication());
        // Binds option 1, BMW, to a list item; clicking the item then selects that option.
        make.setSource(((IRRFilterFieldMultiselect) App.getSearchState().getFilterFields().get(0)).getOptions().get(1));
        make.findViewById(R.id.filter_field_ms_item).performClick();
        IRRUIFilterFieldHighwayItem road = new IRRUIFilterFieldHighwayItem(RuntimeEnvironment.getApplication());
        road.setSource(((IRRFilterFieldHighway) App.getSearchState().getFilterFields().get(1)).getOptions().get(0));
        // The highway field's first option, a, is ticked the same way; only the clicked options
        // appear in the result.
        road.findViewById(R.id.filter_field_hw_item).performClick();
        assertEquals("/search/make=BMW/highway=a/", filters());
    }

    @Test
    public void placeFieldsAndGroups() {
        // A place field with option a and its two sub-items checked; each sub-item's filter_name
        // names a second segment, and b stays unchecked.
        String place = "{'type':'%s','name':'%s','values':[{'value':'a','checked':true,'items':[{'value':'a1','filter_name':'%s','checked':true},{'value':'a2','filter_name':'%s','checked':true}]},{'value':'b'}]}";
        load("["
                + String.format(place, "locality", "locality", "region", "region") + ","
                + String.format(place, "metro", "metro", "station", "station") + ","
                + String.format(place, "highway", "highway", "km", "km") + ","
                + "{'type':'group','elements':[{'type':'checkbox','name':'customs','values':[{'value':'1','selected':1}]},{'type':'text','name':'modification'}]}]");
        ((IRRFilterFieldText) App.getSearchState().getFilterFields().get(3).getAdditionalFields().get(1)).setText("GT Line");
        // Each place field writes its own name with a, then its sub-items' filter name with a1,a2.
        // The group's elements write their own segments, and the space in "GT Line" is encoded as
        // +.
        assertEquals("/search/locality=a/region=a1,a2/metro=a/station=a1,a2/highway=a/km=a1,a2/customs=1/modification=GT+Line/", filters());
    }
}
