/*
 * Runs an advert search whose whole query string, filters included, is built into the request path
 * by makeFiltersRequest. The reply gives a list of AdvertShort plus a category tree; parse links
 * that tree under mCategory, totals and sorts its counts, and attaches it to the list as its tag.
 * mCategory is fixed at construction, either wrapping the given category or as an "all categories"
 * placeholder with an empty category code.
 */
package com.quaranex.irr.android.api.adverts;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.SearchCategory;
import com.quaranex.irr.android.api.models.filter.Filter;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Search extends IRRRequest<List<AdvertShort>> {

    public enum Order {
        QualityDesc, DateDesc, DateAsc, PriceAsc, PriceDesc;

        /**
         * Gives the sort_by value for each constant; PriceDesc yields price:desc.
         */
        public String toParam() {
            String param = "";
            switch (this) {
                case QualityDesc:
                    param = "quality_index:desc";
                    break;
                case DateDesc:
                    param = "date_sort:desc";
                    break;
                case DateAsc:
                    param = "date_sort:asc";
                    break;
                case PriceAsc:
                    param = "price:asc";
                    break;
                case PriceDesc:
                    param = "price:desc";
                    break;
            }
            return param;
        }
    }

    private final SearchCategory mCategory;

    public Search(final CharSequence query, final Category category, final Region region, final GetFilters.Result filters, final Order order) {
        // Offset -1 means neither offset nor limit is put in the path.
        this(query, category, region, filters, order, -1);
    }

    /**
     * With query "sofa", no category or region, DateDesc, offset 20 and no filters, the result is
     * advertisements/search?category=/&sort_by=date_sort:desc&include_categories=true&offset=20&filters=/search/keywords=sofa/.
     */
    private static String makeFiltersRequest(final CharSequence query, final Category category, final Region region,
                                             final GetFilters.Result filters, final Order order, final int offset, final int limit) {
        final StringBuilder sb = new StringBuilder("advertisements/search");
        sb.append("?category=").append(category == null || TextUtils.isEmpty(category.category) ? "/" : category.category);
        if (region != null) {
            sb.append("&region=").append(region.region);
        }
        if (order != null) {
            sb.append("&sort_by=").append(order.toParam());
        }
        // Asking for categories makes the reply carry the tree that parse links.
        sb.append("&include_categories=true");
        if (offset >= 0) {
            sb.append("&offset=").append(offset);
        }
        if (limit >= 0) {
            sb.append("&limit=").append(limit);
        }
        sb.append("&filters=");
        if (!TextUtils.isEmpty(query)) {
            // Single-argument URLEncoder.encode turns spaces into '+', so "red car" becomes
            // keywords=red+car.
            sb.append("/search/keywords=").append(URLEncoder.encode(query.toString())).append('/');
        } else {
            sb.append("/search/");
        }
        // Null filters add nothing; each non-empty filter contributes its chain followed by a
        // slash, the standard list first.
        if (filters != null) {
            for (final Filter filter : filters.standart) {
                if (!filter.isEmpty()) {
                    sb.append(filter.toRequestChain());
                    sb.append('/');
                }
            }
            for (final Filter filter : filters.extended) {
                if (!filter.isEmpty()) {
                    sb.append(filter.toRequestChain());
                    sb.append('/');
                }
            }
        }
        return sb.toString();
    }

    public Search(final CharSequence query, final Category category, final Region region,
                  final GetFilters.Result filters, final Order order, final int offset) {
        // limit is always -1 here, so no limit is ever sent.
        super(RestRequest.Method.GET, makeFiltersRequest(query, category, region, filters, order, offset, -1));
        if (category == null) {
            // Needs App.getContext() to be available, since the label comes from string resources.
            mCategory = new SearchCategory();
            mCategory.category = "";
            mCategory.category_name = App.getContext().getString(R.string.all_categories);
        } else {
            mCategory = new SearchCategory(category);
        }
    }

    @Override
    protected List<AdvertShort> parse(final String response) throws JSONException {
        final JSONObject root = new JSONObject(response);
        // Missing "advertisements" or "categories" arrays give null here instead of throwing.
        final RTList<AdvertShort> result = new RTList<>(root.optJSONArray("advertisements"), AdvertShort.class);
        final RTList<SearchCategory> categories = new RTList<>(root.optJSONArray("categories"), SearchCategory.class);
        // Overwrites mCategory's advert_count each time parse runs.
        linkfy(categories, mCategory);
        result.setTag(categories);
        return result;
    }

    /**
     * Children are linked first, so a nested category's advert_count already holds its own
     * children's total before it is added to sum. With parent P and children A (5) and B (12), P
     * gets 17, the list is sorted to B, A, and a copy of P goes in front: P', B, A. Each nested
     * children list likewise gets a copy of its own parent at its head.
     */
    private void linkfy(final RTList<SearchCategory> categories, final SearchCategory parent) {
        int sum = 0;
        for (final SearchCategory category : categories) {
            category.parent_category = parent;
            if (category.children != null && !category.children.isEmpty()) {
                linkfy(category.children, category);
            }
            sum += category.advert_count;
        }
        Collections.sort(categories, new Comparator<SearchCategory>() {
            @Override
            public int compare(SearchCategory lhs, SearchCategory rhs) {
                // Orders by advert_count, largest first; Collections.sort is stable, so equal
                // counts keep their order.
                return rhs.advert_count < lhs.advert_count ? -1 : (lhs.advert_count == rhs.advert_count ? 0 : 1);
            }
        });
        parent.advert_count = sum;
        // The parent itself heads the list, carrying the total of its children
        categories.add(0, parent.clone());
    }
}
