/*
 * Builds and sends the publish request for a filled-in form. makeUrl flattens region, category and
 * every non-empty field into the query string. The constructor attaches each photo as a local
 * file, and onPreExecute shrinks large images before upload. The response's "advertisement" object
 * becomes the returned advert.
 */
package com.quaranex.irr.android.api.publish;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.models.fields.FieldGroup;

import eu.branebex.labs.android.robotools.content.RestRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends IRRRequest<Advert>
{
	/**
	 * Names in ADV_FIELDS are sent as top-level parameters. ADV_ARRAY_FIELDS names go under
	 * advertisement[...], and any other name goes under advertisement[custom_fields][name][0].
	 */
	public static final String ADV_FIELDS = "email,password";
	public static final String ADV_ARRAY_FIELDS =
		"phone,phone_add,phone2,phone_add2,seller,seller2,skype,icq,showplace,title,text,price,currency,showplace,power_site,video";

	static String makeUrl (String base, final GetFields.Result info)
	{
		StringBuilder sb = new StringBuilder (base);
		// LinkedHashMap keeps insertion order, so region, category and advert_type lead the query.
		// A later field with the same key replaces the value but keeps the key's first position.
		Map<String, String> query = new LinkedHashMap<String, String>() {
			{
				put ("region", info.region.region);
				put ("category", info.category.category);
				put ("advert_type", info.category.advert_type);
			}
		};
		addFields (info.contacts, query);
		for (FieldGroup it : info.group_custom_fields) {
			addFields (it.custom_fields, query);
		}

		boolean first = true;
		for (Map.Entry<String, String> entry : query.entrySet()) {
			if (first) {
				first = false;
				sb.append ('?');
			} else {
				sb.append ('&');
			}
			sb.append (entry.getKey ());
			sb.append ('=');
			// Only values are URL-encoded; keys keep their brackets as written, e.g.
			// "advertisement[title]=My+car".
			sb.append (URLEncoder.encode (entry.getValue()));
		}
		return sb.toString();
	}

	public Post (GetFields.Result info)
	{
		super (RestRequest.Method.POST, makeUrl ("advertisements/advert", info));
		for (int i = 0; i < info.photos.size(); i++) {
			Uri uri = resolveUri (info.photos.get (i));
			// Photos are named image1, image2 and so on, in list order.
			files ("image" + (i + 1), uri);
		}
	}

	@Override
	protected Advert parse (String source) throws JSONException
	{
		JSONObject json = new JSONObject (source);
		// Unlike SetProduct, a missing "advertisement" object throws JSONException here.
		Advert result = (Advert) new Advert().parse (json.getJSONObject ("advertisement"));
		return result;
	}

	private static void addFields (List<Field> fields, Map<String, String> query)
	{
		for (Field f : fields) {
			// The empty check comes first, so bool and multidictionary fields are also skipped
			// when their value text is empty.
			if (TextUtils.isEmpty (f.value)) continue;
			switch (f.type) {
			case string:
			case dictionary:
			case integer:
			case text:
				if (inList (ADV_FIELDS, f.name)) {
					query.put (f.name, f.value);
				} else if (inList (ADV_ARRAY_FIELDS, f.name)) {
					query.put (String.format ("advertisement[%s]", f.name), f.value);
				} else {
					query.put (String.format ("advertisement[custom_fields][%s][0]", f.name), f.value);
				}
				break;
			case multidictionary:
				// For example, checkedPositions {2, 5} sends field_values[2] at index 0 and
				// field_values[5] at index 1.
				if (f.checkedPositions != null) {
					for (int i = 0; i < f.checkedPositions.length; i++) {
						// One indexed param per checked option, numbered from 0.
						query.put (String.format ("advertisement[custom_fields][%s][%d]", f.name, i), f.field_values[f.checkedPositions[i]]);
					}
				}
				break;
			case bool:
				if (f.checked != null) {
					// Booleans go out as 1 or 0; a null checked sends nothing.
					String value = String.valueOf (f.checked ? 1 : 0);
					if (inList (ADV_ARRAY_FIELDS, f.name)) {
						query.put (String.format ("advertisement[%s]", f.name), value);
					} else {
						query.put (String.format ("advertisement[custom_fields][%s][0]", f.name), value);
					}
				}
				break;
			}
		}
	}

	private static boolean inList (String list, String name)
	{
		// Matches case-insensitively against the comma-separated names, so "Email" matches
		// "email".
		return Arrays.asList (list.toLowerCase().split (",")).contains (name.toLowerCase());
	}

	/**
	 * content Uris are looked up in MediaStore for their file path and rewritten as file Uris, and
	 * file Uris pass unchanged. Any other scheme throws IllegalArgumentException, which fails the
	 * constructor.
	 */
	private static Uri resolveUri (Uri uri)
	{
		String scheme = uri.getScheme();
		if ("content".equals (scheme)) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = App.getContext().getContentResolver().query (uri, projection, null, null, null);
			String value;
			try {
				int column_index = cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				value = "file://" + cursor.getString (column_index);
			} finally {
				cursor.close();
			}
			uri = Uri.parse (value);
		} else if (!"file".equals (scheme)) {
			throw new IllegalArgumentException ("Can't resolve android resource Uri");
		}
		return uri;
	}

	@Override
	protected void onPreExecute()
	{
		// Each attached file larger than 2097152 bytes (2 MiB) is decoded and, if needed, scaled
		// so its longer side is at most 2048 pixels (4000x3000 becomes 2048x1536). It is then
		// re-encoded as JPEG at quality 50 into a temp file, which replaces the entry.
		for (Map.Entry<CharSequence, Uri> entry : mFiles.entrySet()) {
			try {
				String path = entry.getValue().getPath();
				File f = new File (path);
				if (f.length() > 2097152) {
					Bitmap bmp = BitmapFactory.decodeFile (path);
					int max = Math.max (bmp.getWidth(), bmp.getHeight());
					if (max > 2048) {
						float scale = 2048f / max;
						bmp = Bitmap.createScaledBitmap (bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
					}

					String name = f.getName();
					String ext = null;
					int pos = name.lastIndexOf (".");
					if (pos != -1) {
						ext = name.substring (pos);
						name = name.substring (0, pos);
					}
					// A null extension makes createTempFile use ".tmp". A base name shorter than
					// three characters makes it throw, which the catch below absorbs.
					f = File.createTempFile (name, ext, App.getContext().getExternalCacheDir());
					FileOutputStream out = new FileOutputStream (f);
					try {
						bmp.compress (Bitmap.CompressFormat.JPEG, 50, out);
					} finally {
						out.close();
					}
					entry.setValue (Uri.fromFile (f));
				}
			} catch (Exception e) {
				// Any failure leaves that entry pointing at the original file.
				e.printStackTrace();
			}
		}
	}
}
