/*
 * GET of a named dictionary, whose name becomes the path segment after "dictionary/"; an optional
 * "value" parameter can be added.
 */
package com.quaranex.irr.android.api.request.info;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

import java.net.URLEncoder;

public class IrrDictionaryRequest extends IrrBaseRequest {

	private String dictionaryName;

	public void setMakeName(String makeName) {
		getRequestParamsContainer().addParam("value", makeName);
	}

	public IrrDictionaryRequest(String _dictionaryName) {
		dictionaryName = _dictionaryName;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public String methodUrlSuffix() {
		try{
			// URLEncoder uses form encoding, so "car make" becomes "car+make"; a null name makes
			// encode throw.
			String urlSuffix = "dictionary/" + URLEncoder.encode(dictionaryName, "UTF-8");
			return urlSuffix;
		}catch(Exception ex){
			// Any encoding failure is rethrown unchecked, so the method declares no checked
			// exception.
			throw new RuntimeException(ex);
		}
	}

}
