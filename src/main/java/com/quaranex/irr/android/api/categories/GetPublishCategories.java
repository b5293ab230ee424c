/*
 * Fetches one level of the category list used when publishing, passing the parent's id as the
 * category parameter when a parent is given, and parses the "categories" array into Category
 * objects that point back to that parent.
 */
package com.quaranex.irr.android.api.categories;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Category;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPublishCategories extends IRRRequest<RTList<Category>>
{
	private Category mParent;

	public GetPublishCategories(Category forParent)
	{
		super(RestRequest.Method.GET, "categories");

		mParent = forParent;
		if (forParent != null) {
			param("category", forParent.category);
		}
	}

	@Override
	protected RTList<Category> parse(String json) throws JSONException {
		final AtomicBoolean showedService = new AtomicBoolean(false);
		RTList<Category> result = new RTList<Category>(new JSONObject(json).getJSONArray("categories"), new RTList.Parser<Category>() {
			@Override
			public Category parseObject(JSONObject jsonObject) throws Exception {
				Category category = new Category();
				category = category.parse(jsonObject);
				// Set after parse, so unlike GetCategories the stored JSON of each entry holds no
				// "parent" key.
				category.parent_category = mParent;
				// An entry whose id is the empty string is returned as null instead of a category.
				if (category.category.equals("")) {
					category = null;
				}
				return category;
			}
		});
		result.setTag(showedService.get());
		return result;
	}
}
