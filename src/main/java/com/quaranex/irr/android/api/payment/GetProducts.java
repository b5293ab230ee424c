/*
 * Fetches the products available for one advert, always tagging the GET with platform=Android. It
 * turns the response's "app_config" array into a list of products; getJSONArray throws when that
 * array is absent.
 */
package com.quaranex.irr.android.api.payment;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.AppProduct;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProducts extends IRRRequest<List<AppProduct>>
{
	public GetProducts (String advertId)
	{
		super (RestRequest.Method.GET, String.format ("advertisements/advert/%s/products", advertId));
		param ("platform", "Android");
	}

	@Override
	protected List<AppProduct> parse (String source) throws JSONException
	{
		JSONObject json = new JSONObject (source);
		return new RTList<AppProduct> (json.getJSONArray ("app_config"), AppProduct.class);
	}
}
