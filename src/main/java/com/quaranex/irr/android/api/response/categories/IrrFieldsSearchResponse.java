/*
 * Holds two lists of search field models, default and extended. Each element can be a single
 * IrrSearchFieldModel or an IrrGroupSearchFieldModel, since both extend IrrBaseSearchFieldModel.
 */
package com.quaranex.irr.android.api.response.categories;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrBaseSearchFieldModel;

import java.util.ArrayList;

public class IrrFieldsSearchResponse extends IrrBaseResponse
{
	/**
	 * Declared as ArrayList rather than List, so callers must pass an ArrayList to the setters.
	 */
	private ArrayList<IrrBaseSearchFieldModel> mDefaultFieldsList;
	private ArrayList<IrrBaseSearchFieldModel> mExtendedFieldsList;

	public ArrayList<IrrBaseSearchFieldModel> getDefaultFieldsList()
	{
		return mDefaultFieldsList;
	}

	public void setDefaultFieldsList(ArrayList<IrrBaseSearchFieldModel> defaultFieldsList)
	{
		mDefaultFieldsList = defaultFieldsList;
	}

	public ArrayList<IrrBaseSearchFieldModel> getExtendedFieldsList()
	{
		return mExtendedFieldsList;
	}

	public void setExtendedFieldsList(ArrayList<IrrBaseSearchFieldModel> extendedFieldsList)
	{
		mExtendedFieldsList = extendedFieldsList;
	}
}
