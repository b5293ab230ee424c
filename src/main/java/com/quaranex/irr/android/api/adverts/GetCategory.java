/*
 * Lists adverts of one category within a region by GET, optionally paged with offset and limit and
 * sorted through order. The reply's "advertisements" array becomes a list of AdvertShort.
 */
package com.quaranex.irr.android.api.adverts;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Region;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategory extends IRRRequest<List<AdvertShort>> {

    /**
     * Both arguments must be non-null, since their fields are read directly.
     */
    public GetCategory(final Category category, final Region region) {
        super(RestRequest.Method.GET, "advertisements/category");
        param("category", category.category);
        param("region", region.region);
    }

    /**
     * Adds offset and limit on top of the two required parameters; the shorter constructor sends
     * neither.
     */
    public GetCategory(final Category category, final Region region, final int offset, final int limit) {
        this(category, region);
        param("offset", offset);
        param("limit", limit);
    }

    public enum Order {DateDesc, DateAsc, PriceAsc, PriceDesc}

    /**
     * Maps the enum to a sort_by value and returns this so it can be chained after a constructor;
     * new GetCategory(c, r).order(Order.PriceAsc) sends sort_by=price:asc.
     */
    public GetCategory order(final Order order) {
        switch (order) {
            case DateDesc:
                param("sort_by", "date_sort:desc");
                break;
            case DateAsc:
                param("sort_by", "date_sort:asc");
                break;
            case PriceAsc:
                param("sort_by", "price:asc");
                break;
            case PriceDesc:
                param("sort_by", "price:desc");
                break;
        }
        return this;
    }

    @Override
    protected List<AdvertShort> parse(final String response) throws JSONException {
        // getJSONArray throws JSONException if "advertisements" is absent.
        return new RTList<>(new JSONObject(response).getJSONArray("advertisements"), AdvertShort.class);
    }
}
