/*
 * Requests a nonce with a GET to "nonce" and returns the "nonce" number from the response; a
 * missing key makes getLong throw JSONException.
 */
package com.quaranex.irr.android.api.payment;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNonce extends IRRRequest<Long>
{
	public GetNonce()
	{
		super (RestRequest.Method.GET, "nonce");
	}

	@Override
	protected Long parse (String source) throws JSONException
	{
		JSONObject json = new JSONObject (source);
		return json.getLong ("nonce");
	}
}
