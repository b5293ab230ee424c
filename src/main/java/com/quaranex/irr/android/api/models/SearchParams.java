/*
 * Database row for a saved search, holding the query text, the category and filters as JSON, a
 * readable description and an md5 hash that identifies the search. The package-private constructor
 * builds all of these from live objects and must run off the main thread. The static hash method
 * produces the same key from category, query and filters without creating a row, so a saved search
 * can be checked or deleted by that key.
 */
package com.quaranex.irr.android.api.models;

import android.os.Looper;
import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.GetFilters;
import com.quaranex.irr.android.api.models.filter.Filter;
import com.quaranex.irr.android.api.models.filter.Price;
import com.quaranex.irr.android.api.models.filter.RangeAge;
import com.quaranex.irr.android.api.models.filter.RentPeriod;
import eu.branebex.labs.android.sorm.annotations.Column;
import eu.branebex.labs.android.sorm.annotations.Entity;
import eu.branebex.labs.android.sorm.annotations.Index;

import eu.branebex.labs.android.robotools.security.CryptUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(table = "searches_3")
public final class SearchParams
{

    @Column(name = "id")
    @Index(name = "IDX_SRCH3_ID")
    public String id;

    @Column(name = "request")
    public String request;

    @Column(name = "category")
    public String category;

    @Column(name = "filters")
    public String filters;

    @Column(name = "description")
    public String description;

    @Column(name = "hash")
    @Index(name = "IDX_SRCH3_HASH")
    public String hash;

    public SearchParams()
    {
    }

    SearchParams(String request, Category category, GetFilters.Result filters) throws IllegalStateException
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IllegalStateException("Only background threads allowed to save search requests");
        }

        this.request = request;

        // A null category is replaced by a root category "/" named with the all-categories string,
        // so the stored JSON and the description still name it; if that parse fails, category
        // stays null and both fields become null.
        if (category == null)
        {
            try
            {
                category = new Category().parse(new JSONObject("{ \"category\": \"/\", \"category_name\": " +
                    "\"" + App.getContext().getString(R.string.all_categories) + "\"}"));
            }
            catch (JSONException ignore)
            {
                ignore.printStackTrace();
            }
        }

        this.category = category != null ? category.mJson : null;
        this.filters = filters != null ? filters.save().toString() : null;

        final Category finalCategory = category;
        // The description starts with the category name, then each non-empty filter adds "title:
        // value" plus any extras, joined with "; ". A category Cars with one non-empty price
        // filter titled Price and a currency gives "Cars; Price: <value>; <currency>".
        List<String> values = new ArrayList<String>()
        {
            {
                if (finalCategory != null) add(finalCategory.category_name);
            }
        };

        if (filters != null)
        {
            fillDescription(filters.standart, values);
            fillDescription(filters.extended, values);
        }

        description = TextUtils.join("; ", values);
        // The hash uses the possibly replaced category; hash also maps a null category to "/", so
        // both give the same key.
        hash = hash(category, request, filters);
    }

    /**
     * Concatenates the category path, the URL-encoded query followed by "/", and each non-empty
     * filter's request chain followed by "/", then returns the md5 of that text. No category,
     * query "red car" and no filters hash "category=/query=red+car/filters=". Filter order changes
     * the key.
     */
    public static String hash(Category category, CharSequence query, GetFilters.Result filters)
    {
        StringBuilder builder = new StringBuilder();

        builder
            .append("category=")
            .append((category != null && !TextUtils.isEmpty(category.category)) ? category.category : "/");

        if (!TextUtils.isEmpty(query))
        {
            builder
                .append("query=")
                .append(URLEncoder.encode(query.toString()))
                .append('/');
        }

        builder.append("filters=");

        if (filters != null)
        {
            for (Filter filter : filters.standart)
            {
                if (!filter.isEmpty())
                {
                    builder.append(filter.toRequestChain());
                    builder.append('/');
                }
            }

            for (Filter filter : filters.extended)
            {
                if (!filter.isEmpty())
                {
                    builder.append(filter.toRequestChain());
                    builder.append('/');
                }
            }
        }

        return CryptUtil.md5(builder.toString());
    }

    /**
     * RangeAge filters recurse into their additional_fields under the same rules. Price and
     * rent-period filters also add a non-empty currency as its own entry, and rent period adds its
     * period too.
     */
    private void fillDescription(List<? extends Filter> filters, List<String> values)
    {
        for (Filter filter : filters)
        {
            if (!filter.isEmpty())
            {
                values.add(filter.title + ": " + filter.value());

                switch (filter.type)
                {
                    case Price:
                    {
                        if (((Price) filter).currency != null && !((Price) filter).currency.isEmpty())
                        {
                            values.add(((Price) filter).currency.value());
                        }

                        break;
                    }

                    case RangeAge:
                    {
                        fillDescription(((RangeAge) filter).additional_fields, values);
                        break;
                    }

                    case RentPeriod:
                    {
                        if (((RentPeriod) filter).currency != null && !((RentPeriod) filter).currency.isEmpty())
                        {
                            values.add(((RentPeriod) filter).currency.value());
                        }

                        if (((RentPeriod) filter).rent_period != null && !((RentPeriod) filter).rent_period.isEmpty())
                        {
                            values.add(((RentPeriod) filter).rent_period.value());
                        }

                        break;
                    }
                }
            }
        }
    }
}
