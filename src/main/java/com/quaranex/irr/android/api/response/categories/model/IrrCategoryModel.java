/*
 * Describes one node of a category tree whose children are a nested list of the same type, so a
 * whole tree hangs off the root models. It adapts to TitleValueModel by exposing the display name
 * as the title and the category key as the value. The leaf flag and the child list are set
 * separately.
 */
package com.quaranex.irr.android.api.response.categories.model;

import com.quaranex.irr.android.api.response.TitleValueModel;

import java.util.List;

public class IrrCategoryModel extends TitleValueModel
{
	private String mCategory;
	private String mCategoryName;
	/**
	 * Stored as given by setLeaf; this class never derives it from mChildren.
	 */
	private boolean mIsLeaf;
	private String mAdvertType;
	private String mGroup;
	private List<IrrCategoryModel> mChildren;
	private String mIconUrlDefault;
	private String mIconUrlHighlight;
	private String mIcon2x;
	private String mIcon3x;


	public String getCategory()
	{
		return mCategory;
	}

	public void setCategory(String category)
	{
		mCategory = category;
	}

	public String getCategoryName()
	{
		return mCategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		mCategoryName = categoryName;
	}

	public boolean isLeaf()
	{
		return mIsLeaf;
	}

	public void setLeaf(boolean isLeaf)
	{
		mIsLeaf = isLeaf;
	}

	public String getAdvertType()
	{
		return mAdvertType;
	}

	public void setAdvertType(String advertType)
	{
		mAdvertType = advertType;
	}

	public void setGroup(String group)
	{
		mGroup = group;
	}

	public void setChildren(List<IrrCategoryModel> children)
	{
		mChildren = children;
	}

	@Override
	public String toString()
	{
		// Falls back to the superclass toString when no name is set, e.g. a model with only
		// mCategory set prints the inherited form instead of its key.
		return mCategoryName != null ? mCategoryName : super.toString();
	}

	@Override
	public String getModelTitle()
	{
		// Title maps to the display name and value maps to the category key, so code that reads
		// TitleValueModel sees the name and gets back the key.
		return getCategoryName();
	}

	@Override
	public String getModelValue()
	{
		return getCategory();
	}

	public String getIconUrlDefault()
	{
		return mIconUrlDefault;
	}

	/**
	 * The parameter has the same name as the field, so the assignment needs this to reach the
	 * field.
	 */
	public void setIconUrlDefault(String mIconUrlDefault)
	{
		this.mIconUrlDefault = mIconUrlDefault;
	}

	public void setIconUrlHighlight(String mIconUrlHighlight)
	{
		this.mIconUrlHighlight = mIconUrlHighlight;
	}

	public String getIcon2x()
	{
		return mIcon2x;
	}

	public void setIcon2x(String icon2x)
	{
		this.mIcon2x = icon2x;
	}

	public String getIcon3x()
	{
		return mIcon3x;
	}

	public void setIcon3x(String icon3x)
	{
		this.mIcon3x = icon3x;
	}
}
