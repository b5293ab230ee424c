/*
 * Pairs a title with a value; toString yields the title by default.
 */
package com.quaranex.irr.android.api.response;

public abstract class TitleValueModel {

	public abstract String getModelTitle();

	public abstract String getModelValue();

	@Override
	public String toString() {
		return getModelTitle();		
	}
}
