/*
 * Requests one level of the category navigation tree, sending the parent's id as the category
 * parameter when a parent is given, and parses the "categories" array into Category objects linked
 * to that parent. Under a parent, the list gets a leaf copy of the parent marked isService, so the
 * parent itself can be picked. A non-leaf entry with an empty id becomes that copy; if there is
 * none, a copy is inserted at index 0. At the top level, such empty-id entries become null
 * instead. The list's tag tells whether the copy is present.
 */
package com.quaranex.irr.android.api.categories;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Category;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategories extends IRRRequest<RTList<Category>>
{
    private Category mParent;

    public GetCategories(Category forParent)
    {
        super(RestRequest.Method.GET, "categories/navigation");
        mParent = forParent;
        if (forParent != null) {
            param("category", forParent.category);
        }
    }

    public GetCategories() {
        this(null);
    }

    @Override
    protected RTList<Category> parse(String json) throws JSONException {
        // A holder the anonymous parser can set, read afterwards to decide whether the copy still
        // has to be inserted at index 0.
        final AtomicBoolean showedService = new AtomicBoolean(false);
        RTList<Category> result = new RTList<Category>(new JSONObject(json).getJSONArray("categories"), new RTList.Parser<Category>() {
            @Override
            public Category parseObject(JSONObject jsonObject) throws Exception {
                Category category = new Category();
                // Set before parse so that Category.parse embeds the parent's stored JSON under
                // the "parent" key.
                category.parent_category = mParent;
                category = category.parse(jsonObject);
                if (!category.is_leaf && "".intern().equals(category.category)) {
                    if (mParent == null) {
                        category = null;
                    } else {
                        category = mParent.clone();
                        category.is_leaf = true;
                        category.category_name = App.getContext().getString(R.string.category_this);
                        category.isService = true;
                        showedService.set(true);
                    }
                }
                return category;
            }
        });
        if (!showedService.get() && mParent != null) {
            try {
                Category service = mParent.clone();
                service.is_leaf = true;
                service.category_name = App.getContext().getString(R.string.category_this);
                service.isService = true;
                result.add(0, service);
                showedService.set(true);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        result.setTag(showedService.get());
        return result;
    }
}
