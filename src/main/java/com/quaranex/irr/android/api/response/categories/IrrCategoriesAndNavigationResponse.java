/*
 * Holds the category list on top of whatever IrrBaseResponse carries; the setter stores the given
 * list itself and the getter returns that same instance.
 */
package com.quaranex.irr.android.api.response.categories;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;

import java.util.List;

public class IrrCategoriesAndNavigationResponse extends IrrBaseResponse
{
	/**
	 * Stays null until setCategories is called.
	 */
	private List<IrrCategoryModel> mCategories;

	public List<IrrCategoryModel> getCategories()
	{
		return mCategories;
	}

	public void setCategories(List<IrrCategoryModel> categories)
	{
		mCategories = categories;
	}
}
