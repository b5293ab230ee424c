/*
 * Models a search field group: a show mode plus a list of single search fields, usable wherever an
 * IrrBaseSearchFieldModel is expected.
 */
package com.quaranex.irr.android.api.response.categories.model;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, the list held in mElements must itself be serializable; IrrSearchFieldModel
 * implements Serializable.
 */
public class IrrGroupSearchFieldModel extends IrrBaseSearchFieldModel implements Serializable
{
	private String mShowMode;
	private List<IrrSearchFieldModel> mElements;

	public void setShowMode(String showMode)
	{
		mShowMode = showMode;
	}

	public List<IrrSearchFieldModel> getElements()
	{
		return mElements;
	}

	public void setElements(List<IrrSearchFieldModel> elements)
	{
		mElements = elements;
	}
}
