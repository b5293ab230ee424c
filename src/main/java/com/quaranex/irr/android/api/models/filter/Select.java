/*
 * Models a select filter: a list of options that can be ticked, plus a free-text value that takes
 * priority over the ticks when it is set. The same priority drives the request parameter, the
 * display text and the empty test. save and restore round-trip both parts through JSON, and parse
 * loads the options from the server.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select extends Filter
{
	/**
	 * One option. save and restore use the same five keys, so a saved option comes back with its
	 * selection intact.
	 */
	public static class Value extends Model
	{
		public String value;
		public int id;
		public String label;
		public boolean selected;
		public String title;

		@Override
		public Model parse (JSONObject json) throws JSONException {
			super.parse (json);
			// Options freshly parsed from the server always start unticked, whatever the JSON
			// says.
			selected = false;
			return this;
		}

		public JSONObject save() throws JSONException
		{
			JSONObject json = new JSONObject();
			json.put ("title", title);
			json.put ("value", value);
			json.put ("id", id);
			json.put ("label", label);
			json.put ("selected", selected);
			return json;
		}

		public Value restore (JSONObject json) throws JSONException
		{
			title = json.optString ("title");
			value = json.optString ("value");
			id = json.optInt ("id");
			label = json.optString ("label");
			selected = json.optBoolean ("selected");
			return this;
		}
	}

	public RTList<Value> values = new RTList<Value>();
	public String value;

	public Select()
	{
		super (Type.Select);
	}

	@Override
	public void save (JSONObject json) throws JSONException
	{
		JSONArray jarray = new JSONArray();
		for (Value it : values) {
			jarray.put (it.save());
		}
		json.put ("values", jarray);
		json.put ("value", value);
	}

	@Override
	public Filter restore (JSONObject json) throws JSONException
	{
		JSONArray jarray = json.getJSONArray ("values");
		for (int i = 0; i < jarray.length(); i++) {
			values.add (new Value().restore (jarray.getJSONObject (i)));
		}

		value = json.optString ("value");
		return this;
	}

	@Override
	public Filter parse (JSONObject json) throws JSONException
	{
		// Options are loaded from the optional "values" array before the rest of the JSON goes to
		// the base parse.
		values.fill (json.optJSONArray ("values"), Value.class);
		return super.parse (json);
	}

	@Override
	public String toRequestChain()
	{
		StringBuilder sb = new StringBuilder (name)
			.append ('=');

		// A non-empty free value wins and is URL-encoded. Otherwise the raw values of ticked
		// options are joined by commas: ticked "a" and "c" give "name=a,c", and nothing ticked
		// gives "name=".
		if (!TextUtils.isEmpty (value))
			sb.append (URLEncoder.encode (value));
		else {
			boolean first = true;
			for (Value it : values) {
				if (it.selected) {
					if (first) {
						first = false;
					} else {
						sb.append (',');
					}
					sb.append (it.value);
				}
			}
		}

		return sb.toString();
	}

	@Override
	public String value()
	{
		final String value;

		// Shows a placeholder when empty, else the free value, else the ticked option titles
		// joined by ", ".
		if (isEmpty()) {
			value = App.getContext().getString (R.string.publish_empty_choise);
		} else if (!TextUtils.isEmpty (this.value)) {
			value = this.value;
		} else {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (Value it : values) {
				if (it.selected) {
					if (first) {
						first = false;
					} else {
						sb.append (", ");
					}
					sb.append (it.title);
				}
			}
			value = sb.toString();
		}

		return value;
	}

	@Override
	public boolean isEmpty()
	{
		// The filter is empty only when the free value is null or "" and no option is ticked.
		boolean isEmpty = TextUtils.isEmpty (value);
		if (isEmpty) {
			for (Value it : values)
				if (it.selected)
					return false;
			return true;
		}
		return isEmpty;
	}

	@Override
	public void reset()
	{
		// Clears the flags and the free `value` string.
		value = null;
		for (Value it : values)
			it.selected = false;
	}
}
