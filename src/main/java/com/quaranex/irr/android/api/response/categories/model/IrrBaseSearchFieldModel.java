package com.quaranex.irr.android.api.response.categories.model;

import java.io.Serializable;

/**
 * What a search field and a group of search fields share: the type the server gives and the title.
 */
public class IrrBaseSearchFieldModel implements Serializable
{
	private String mType;
	private String mTitle;

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}
}
