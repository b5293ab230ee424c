/*
 * Carries the field layout used for posting or editing: a list of titled field groups plus two
 * separate flat lists of field models for contacts and video. Each setter keeps the list it is
 * given, and each getter returns that same instance.
 */
package com.quaranex.irr.android.api.response.categories;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrPostFieldModel;

import java.util.List;

public class IrrFieldsPostAndEditResponse extends IrrBaseResponse
{
	private List<IrrGroupPostFieldModel> mGroupPostFields;
	/**
	 * Same element type as the entries inside each group, but kept outside any group.
	 */
	private List<IrrPostFieldModel> mContacts;
	private List<IrrPostFieldModel> mVideo;

	public List<IrrGroupPostFieldModel> getGroupPostFields()
	{
		return mGroupPostFields;
	}

	public void setGroupPostFields(List<IrrGroupPostFieldModel> groupPostFields)
	{
		mGroupPostFields = groupPostFields;
	}

	public List<IrrPostFieldModel> getContacts()
	{
		return mContacts;
	}

	public void setContacts(List<IrrPostFieldModel> contacts)
	{
		mContacts = contacts;
	}

	public List<IrrPostFieldModel> getVideo()
	{
		return mVideo;
	}

	public void setVideo(List<IrrPostFieldModel> video)
	{
		mVideo = video;
	}
}
