package com.quaranex.irr.android.api.generic;

import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.ServerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for API requests: the path is appended to the API base URL (the system property
 * irr.api.url, else URL), and the auth token is added when logged in.
 */
public abstract class IRRRequest<T> extends RestRequest<T> {

	private static final String URL = "https://api.classifieds.example/mobile_api/1.2/";

	public IRRRequest(Method method, CharSequence query)
	{
		super(method, System.getProperty("irr.api.url", URL) + query);
		if (Settings.isAuthenticated()) {
			param("auth_token", Settings.getAuthToken());
		}
	}

	@Override
	protected String validateResponse(String result) throws ServerException {
		// A body with an "error" object becomes a ServerException with its code and description. A
		// body that is not JSON, or has no complete error, passes through unchanged.
		try {
			JSONObject error = new JSONObject(result).getJSONObject("error");
			if (error != null) {
				throw new ServerException(error.getInt("code"), error.getString("description"));
			}
		} catch (JSONException e) {
			//Ignore
		}
		return result;
	}
}
