/*
 * Requests the search filter definitions for a category and region and keeps them in a Result
 * holding two lists, standard and extended. After parsing, each non-group filter that names a
 * dependent is linked to the filter of that name, so the two refer to each other through parent
 * and childs. A Result can be saved to and restored from JSON under the keys "standart" and
 * "extended", which differ from the server's "default" and "extended". Search reads the same
 * Result to build its filter chain.
 */
package com.quaranex.irr.android.api.adverts;

import android.text.TextUtils;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.filter.Filter;
import com.quaranex.irr.android.api.models.filter.Group;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFilters extends IRRRequest<GetFilters.Result> {

    /**
     * Adapts Filter.newInstance to the parser RTList.fill expects, so each array element is built
     * through that factory.
     */
    private static final RTList.Parser<Filter> PARSER = new RTList.Parser<Filter>() {
        @Override
        public Filter parseObject(final JSONObject from) throws Exception {
            return Filter.newInstance(from);
        }
    };

    public static class Result extends Model {

        public RTList<Filter> standart = new RTList<>();

        public RTList<Filter> extended = new RTList<>();

        @Override
        public Result parse(final JSONObject response) throws JSONException {
            standart.fill(response.optJSONArray("default"), PARSER);
            extended.fill(response.optJSONArray("extended"), PARSER);
            // Linking runs only after both lists are filled, because a dependent filter may come
            // before the filter it names.
            findFilters();
            return this;
        }

        public void findFilters() {
            GetFilters.findFilters(standart);
            GetFilters.findFilters(extended);
        }

        /**
         * Serializes both lists; a filter that fails to serialize is printed and left out, and the
         * object is still returned if a put fails.
         */
        public JSONObject save() {
            final JSONObject result = new JSONObject();
            final JSONArray standart = new JSONArray();
            for (final Filter filter : this.standart) {
                try {
                    standart.put(Filter.serialize(filter));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            final JSONArray extended = new JSONArray();
            for (final Filter filter : this.extended) {
                try {
                    extended.put(Filter.serialize(filter));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                result.put("standart", standart);
                result.put("extended", extended);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Appends to the current lists rather than replacing them and, unlike parse, does not call
         * findFilters; a missing key throws, while a bad element is printed and skipped.
         */
        public Result restore(final JSONObject from) throws JSONException {
            final JSONArray standart = from.getJSONArray("standart");
            for (int i = 0; i < standart.length(); i++) {
                try {
                    this.standart.add(Filter.deserialize(standart.getJSONObject(i)));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            final JSONArray extended = from.getJSONArray("extended");
            for (int i = 0; i < extended.length(); i++) {
                try {
                    this.extended.add(Filter.deserialize(extended.getJSONObject(i)));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * True only when every filter in both lists reports empty, which includes both lists
         * having no entries.
         */
        public boolean isEmpty() {
            for (final Filter filter : standart) if (!filter.isEmpty()) return false;
            for (final Filter filter : extended) if (!filter.isEmpty()) return false;
            return true;
        }
    }

    public GetFilters(final Category category, final Region region) {
        super(RestRequest.Method.GET, "categories/fields/search");
        // A null category is sent as "/"; region has no such fallback and must be non-null.
        param("category", category == null ? "/" : category.category);
        param("region", region.region);
    }

    @Override
    protected Result parse(final String response) throws JSONException {
        return new Result().parse(new JSONObject(response));
    }

    /**
     * Groups are descended into, and a dependent is looked up only in the list being walked at
     * that level, including groups nested inside it.
     */
    private static void findFilters(final List<Filter> filters) {
        for (final Filter filter : filters) {
            if (filter.type == Filter.Type.Group) {
                findFilters(((Group) filter).elements);
            } else if (!TextUtils.isEmpty(filter.dependent)) {
                findFilter(filters, filter);
            }
        }
    }

    /**
     * A filter whose dependent is "make" is added to the childs of every non-group filter named
     * "make" here, and its parent ends as the last such match; with no match it stays unlinked.
     */
    private static void findFilter(final List<Filter> data, final Filter filter) {
        for (final Filter f : data) {
            if (f.type == Filter.Type.Group) {
                findFilter(((Group) f).elements, filter);
            } else {
                if (f.name.equals(filter.dependent)) {
                    if (f.childs == null) {
                        f.childs = new ArrayList<Filter>();
                    }
                    f.childs.add(filter);
                    filter.parent = f;
                }
            }
        }
    }
}
