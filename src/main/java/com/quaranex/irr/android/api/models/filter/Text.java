/*
 * Models a free-text filter whose single string is its whole state. A blank value means empty and
 * is shown as a placeholder; it is sent URL-encoded as "name=value" and persisted under the
 * "value" key.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Text extends Filter
{
	public String value;

	public Text()
	{
		super (Type.Text);
	}

	@Override
	public String value()
	{
		return isEmpty() ? App.getContext().getString (R.string.publish_empty_input) : value;
	}

	@Override
	public boolean isEmpty()
	{
		return TextUtils.isEmpty (value);
	}

	@Override
	public void reset()
	{
		value = null;
	}

	@Override
	public String toRequestChain()
	{
		return name + '=' + URLEncoder.encode (value);
	}

	@Override
	public void save (JSONObject json) throws JSONException
	{
		json.put ("value", value);
	}

	@Override
	public Filter restore (JSONObject json) throws JSONException
	{
		// A missing key restores as "", which isEmpty treats the same as null.
		value = json.optString ("value");
		return this;
	}
}
