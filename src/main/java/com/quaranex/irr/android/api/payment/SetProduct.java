/*
 * Posts the chosen product for an advert, with platform=Android and the product id, and reads the
 * updated advert from the response's "advertisement" object.
 */
package com.quaranex.irr.android.api.payment;

import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.AppProduct;

import eu.branebex.labs.android.robotools.content.RestRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetProduct extends IRRRequest<Advert>
{
	public SetProduct (String advertId, AppProduct product)
	{
		super (RestRequest.Method.POST, String.format ("advertisements/advert/%s/product", advertId));
		param ("platform", "Android");
		param ("product_id", product.product_id);
	}

	/**
	 * Adds the purchase receipt and signature on top of the parameters set by the two-argument
	 * constructor.
	 */
	public SetProduct (String advertId, AppProduct product, String receipt, String signature)
	{
		this (advertId, product);
		param ("signature", signature);
		param ("receipt", receipt);
	}

	@Override
	protected Advert parse (String source) throws JSONException
	{
		JSONObject json = new JSONObject (source);
		return (Advert) new Advert().parse (json.optJSONObject ("advertisement"));
	}
}
