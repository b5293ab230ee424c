/*
 * Collects post field models under one title, together with a sort index. Nothing in this class
 * orders groups by that index.
 */
package com.quaranex.irr.android.api.response.categories.model;

import java.util.List;

public class IrrGroupPostFieldModel
{
	private String mTitle;
	/**
	 * A primitive int, so it reads as 0 until setSortIndex is called.
	 */
	private int mSortIndex;
	private List<IrrPostFieldModel> mPostFields;

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public int getSortIndex()
	{
		return mSortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		mSortIndex = sortIndex;
	}

	public List<IrrPostFieldModel> getPostFields()
	{
		return mPostFields;
	}

	public void setPostFields(List<IrrPostFieldModel> postFields)
	{
		mPostFields = postFields;
	}
}
