/*
 * Wraps one string that serves as title, value and toString result, so all three are always
 * identical, null included.
 */
package com.quaranex.irr.android.api.response;

public class StringTitleValueModel extends TitleValueModel {

	private String mValue;

	public StringTitleValueModel(String val) {
		mValue = val;
	}

	@Override
	public String getModelTitle() {
		return mValue;
	}

	@Override
	public String getModelValue() {
		return mValue;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
