/*
 * Holds a list of strings on top of whatever IrrBaseResponse carries; the getter returns the very
 * list reference the setter stored, with no copy made.
 */
package com.quaranex.irr.android.api.response.info;

import com.quaranex.irr.android.api.response.IrrBaseResponse;

import java.util.List;

public class IrrDictionaryResponse extends IrrBaseResponse {
	private List<String> dictionaryValues;

	public List<String> getDictionaryValues() {
		return dictionaryValues;
	}

	public void setDictionaryValues(List<String> dictionaryValues) {
		this.dictionaryValues = dictionaryValues;
	}
}
