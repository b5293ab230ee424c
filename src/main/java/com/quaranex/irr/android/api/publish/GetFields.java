/*
 * Loads the publishing form for a region and category and holds what the user fills in. parse
 * first reads the response, then links dependent fields to their parents. Result can be written to
 * and read back from a Parcel, and toAdvert turns it into a preview advert.
 */
package com.quaranex.irr.android.api.publish;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.generic.IRRRequest;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Image;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.Utils;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.models.fields.FieldGroup;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RestRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFields extends IRRRequest<GetFields.Result>
{
	public static class Result extends Model implements Parcelable
	{
		public RTList<FieldGroup> group_custom_fields = new RTList<FieldGroup>();
		public RTList<Field> contacts = new RTList<Field>();
		public List<Uri> photos = new ArrayList<Uri>();
		public Category category;
		/**
		 * Takes the user's saved region when the object is constructed.
		 */
		public Region region = Settings.getMyRegion();

		public Result()
		{
		}

		/**
		 * category must be set before this is called, or it throws NullPointerException. Contacts
		 * are bound before the groups, so a later field with the same known name overwrites an
		 * earlier one. The default preview title stays only if no "title" field has a value.
		 */
		public Advert toAdvert()
		{
			Advert a = new Advert();

			a.title = App.getContext().getString (R.string.advert_preview);
			a.region = region.full_name;
			a.region_url = region.region;
			a.category = category.category_name;
			a.category_url = category.category;
			a.date_create = Utils.DateFormatter.format (new Date());

			Calendar c = Calendar.getInstance();
			// Calendar is lenient, so adding one to December rolls over into January of the next
			// year.
			c.set (Calendar.MONTH, c.get (Calendar.MONTH) + 1); //один месяц
			// date_finish is stored as epoch milliseconds, unlike date_create, which is a
			// formatted string.
			a.date_finish = c.getTimeInMillis();

			bindPhotos (photos, a);
			// Because -1 is not 0, every contact field that is not one of the known names lands in
			// extended_fields.
			bindParams (contacts, a, -1);
			for (int i = 0; i < group_custom_fields.size(); i++) {
				FieldGroup it = group_custom_fields.get (i);
				bindParams (it.custom_fields, a, i);
			}
			return a;
		}

		/**
		 * Fields with an empty value are skipped. Known names fill the matching Advert properties;
		 * all others become generic fields, placed in main_fields for group 0 and in
		 * extended_fields otherwise.
		 */
		private static void bindParams (RTList<Field> fields, Advert a, int group)
		{
			for (Field f : fields) {
				if (!TextUtils.isEmpty (f.value)) {
					if ("phone".equals (f.name)) {
						a.phone = new String[] {f.value};
					} else if ("phone_add".equals (f.name)) {
						a.phone_add = f.value;
					} else if ("seller".equals (f.name)) {
						a.seller = f.value;
					} else if ("phone2".equals (f.name)) {
						a.phone2 = new String[] {f.value};
					} else if ("phone_add2".equals (f.name)) {
						a.phone_add2 = f.value;
					} else if ("seller2".equals (f.name)) {
						a.seller2 = f.value;
					} else if ("skype".equals (f.name)) {
						a.skype = f.value;
					} else if ("icq".equals (f.name)) {
						a.icq = f.value;
					} else if ("showplace".equals (f.name)) {
						a.showplace = f.value;
					} else if ("email".equals (f.name)) {
						a.email = f.value;
					} else if ("power_site".equals (f.name)) {
						a.power_site = f.value;
					} else if ("title".equals (f.name)) {
						a.title = f.value;
					} else if ("text".equals (f.name)) {
						a.text = f.value;
					} else if ("price".equals (f.name)) {
						// Double.valueOf throws NumberFormatException if the price text is not a
						// number.
						a.price = Double.valueOf (f.value);
					} else if ("currency".equals (f.name)) {
						a.currency = f.value;
					} else {
						Advert.Field field = new Advert.Field();
						field.name = f.name;
						field.title = f.title;
						// Boolean fields keep only their title, with no value text.
						field.value = f.type != Field.Type.bool ? f.value : null;
						List<Advert.Field> list = group == 0 ? a.main_fields : a.extended_fields;
						list.add (field);
					}
				}
			}
		}

		/**
		 * Each photo becomes an image whose original and mobile links are both the local Uri
		 * string.
		 */
		private static void bindPhotos (List<Uri> photos, Advert a)
		{
			a.images = new Image[photos.size()];
			for (int i = 0; i < photos.size(); i++) {
				Image img = new Image();
				img.orig = img.mobile = photos.get (i).toString();
				a.images[i] = img;
			}
		}

		public static Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>()
		{
			public Result createFromParcel (Parcel in)
			{
				return new Result (in);
			}

			public Result[] newArray (int size)
			{
				return new Result[size];
			}
		};

		/**
		 * Reads the fields in exactly the order writeToParcel writes them; changing one side
		 * without the other corrupts the restored object.
		 */
		private Result (Parcel in)
		{
			group_custom_fields = in.readParcelable (RTList.class.getClassLoader());
			contacts = in.readParcelable (RTList.class.getClassLoader());
			in.readList (photos, Uri.class.getClassLoader());
			category = in.readParcelable (Category.class.getClassLoader());
			region = in.readParcelable (Region.class.getClassLoader());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel (Parcel dest, int flags)
		{
			dest.writeParcelable (group_custom_fields, flags);
			dest.writeParcelable (contacts, flags);
			dest.writeList (photos);
			dest.writeParcelable (category, flags);
			dest.writeParcelable (region, flags);
		}
	}

	public GetFields (Region region, Category category)
	{
		super (RestRequest.Method.GET, "categories/fields/post");
		param ("region", region.region);
		param ("category", category.category);
		param ("advert_type", category.advert_type);
	}

	/**
	 * Linking starts only after the whole result is parsed, so a parent can be found wherever it
	 * sits. Only group fields are checked for a dependent; contact fields are never linked this
	 * way.
	 */
	@Override
	protected GetFields.Result parse (String source) throws JSONException
	{
		JSONObject json = new JSONObject (source);
		Result result = (Result) new Result().parse (json);
		for (FieldGroup it : result.group_custom_fields) {
			for (Field f : it.custom_fields) {
				if (!TextUtils.isEmpty (f.dependent)) {
					f.parent = findField (result, f);
				}
			}
		}
		return result;
	}

	/**
	 * Searches contacts first, then the groups in order, for a field whose name equals f's
	 * dependent. The first match gets f appended to its childs list, which is created on first
	 * use, and is returned. With no match it returns null and changes no list.
	 */
	private static Field findField (Result result, Field f)
	{
		for (Field it : result.contacts) {
			if (it.name.equals (f.dependent)) {
				if (it.childs == null) {
					it.childs = new ArrayList<Field>();
				}
				it.childs.add (f);
				return it;

			}
		}

		for (FieldGroup it : result.group_custom_fields) {
			for (Field g : it.custom_fields) {
				if (g.name.equals (f.dependent)) {
					if (g.childs == null) {
						g.childs = new ArrayList<Field>();
					}
					g.childs.add (f);
					return g;
				}
			}
		}

		return null;
	}
}
