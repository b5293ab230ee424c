/*
 * Holds the full data of one advert. parse first lets the Model base read the server JSON, then
 * rewrites the dates and splits the category-specific custom fields into a main and an extended
 * list. The object is also written to and rebuilt from an Android Parcel so it can be passed
 * between components. For that, writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order and with matching types. Field is the name, title and value
 * triple used in both lists.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes an advert.
 */
public class Advert extends Model implements Parcelable
{
	//Advert
	public String id;
	public String category;
	public String category_url;
	public String region;
	public String region_url;
	public String advert_type;
	public String date_create;
	/**
	 * Finish time in epoch milliseconds, taken from the date_finish JSON value in parse, while
	 * date_create is kept as a display string.
	 */
	public long date_finish;
	public String source_from;
	public boolean ispremium;
	public boolean ismarkup;
	public boolean isfavorited;
	public String mm_id;
	public String od_id;
	public String status;
	public String status_moderate;
	public String status_pay;

	//Advert - Contacts
	public String phone[];
	public String phone_add;
	public String seller;
	public String phone2[];
	public String phone_add2;
	public String seller2;
	public String skype;
	public String icq;
	public String showplace;
	public String email;

	//Advert - Authorized User
	public String power_site;
	public int power;
	public String user;

	//Advert - Main
	public String url;
	public String title;
	public String text;
	public double price;
	public String currency;
	/**
	 * May be null; the Parcel code writes a null array and restores it as null.
	 */
	public ConvertedPrice converted_prices[];
	public int votes;
	public int views_count;
	public String video;
	public double geo_lat;
	public double geo_lng;
	public Image[] images;
	public SellerInfo seller_info;

	// Fields (category specific)
	public RTList<Field> main_fields = new RTList<Field>();
	/**
	 * Both lists start empty and are cleared and refilled on each call to parse, so parsing the
	 * same object again does not duplicate entries.
	 */
	public List<Field> extended_fields = new RTList<Field>();


	//-- Parcelable implementation
	private Advert(Parcel in) {
		// Reads must mirror writeToParcel field for field. Adding, removing or reordering a field
		// in one place but not the other shifts every later value.
		id = in.readString();
		category = in.readString();
		category_url = in.readString();
		region = in.readString();
		region_url = in.readString();
		advert_type = in.readString();
		date_create = in.readString();
		date_finish = in.readLong();
		source_from = in.readString();
		// Booleans travel as one byte: 1 for true, 0 for false.
		ispremium = in.readByte() != 0;
		ismarkup = in.readByte() != 0;
		isfavorited = in.readByte() != 0;
		mm_id = in.readString();
		od_id = in.readString();
		status = in.readString();
		status_moderate = in.readString();
		status_pay = in.readString();
		phone = in.createStringArray();
		phone_add = in.readString();
		seller = in.readString();
		phone2 = in.createStringArray();
		phone_add2 = in.readString();
		seller2 = in.readString();
		skype = in.readString();
		icq = in.readString();
		showplace = in.readString();
		email = in.readString();
		power_site = in.readString();
		power = in.readInt();
		user = in.readString();
		url = in.readString();
		title = in.readString();
		text = in.readString();
		price = in.readDouble();
		currency = in.readString();
		// readParcelableArray returns a Parcelable[], so copy into the typed array
		Parcelable[] prices = in.readParcelableArray(ConvertedPrice.class.getClassLoader());
		converted_prices = prices == null ? null : Arrays.copyOf(prices, prices.length, ConvertedPrice[].class);
		votes = in.readInt();
		views_count = in.readInt();
		video = in.readString();
		geo_lat = in.readDouble();
		geo_lng = in.readDouble();
		Parcelable[] imageArray = in.readParcelableArray(Image.class.getClassLoader());
		images = imageArray == null ? null : Arrays.copyOf(imageArray, imageArray.length, Image[].class);
		seller_info = in.readParcelable(SellerInfo.class.getClassLoader());
		// readList appends into the list it is given, so an empty list is supplied for each of the
		// two field lists.
		main_fields = new RTList<Field>();
		in.readList(main_fields, Field.class.getClassLoader());
		extended_fields = new RTList<Field>();
		in.readList(extended_fields, Field.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(category);
		dest.writeString(category_url);
		dest.writeString(region);
		dest.writeString(region_url);
		dest.writeString(advert_type);
		dest.writeString(date_create);
		dest.writeLong(date_finish);
		dest.writeString(source_from);
		dest.writeByte((byte)(ispremium ? 1 : 0));
		dest.writeByte((byte)(ismarkup ? 1 : 0));
		dest.writeByte((byte)(isfavorited ? 1 : 0));
		dest.writeString(mm_id);
		dest.writeString(od_id);
		dest.writeString(status);
		dest.writeString(status_moderate);
		dest.writeString(status_pay);
		dest.writeStringArray(phone);
		dest.writeString(phone_add);
		dest.writeString(seller);
		dest.writeStringArray(phone2);
		dest.writeString(phone_add2);
		dest.writeString(seller2);
		dest.writeString(skype);
		dest.writeString(icq);
		dest.writeString(showplace);
		dest.writeString(email);
		dest.writeString(power_site);
		dest.writeInt(power);
		dest.writeString(user);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeDouble(price);
		dest.writeString(currency);
		dest.writeParcelableArray(converted_prices, flags);
		dest.writeInt(votes);
		dest.writeInt(views_count);
		dest.writeString(video);
		dest.writeDouble(geo_lat);
		dest.writeDouble(geo_lng);
		dest.writeParcelableArray(images, flags);
		dest.writeParcelable(seller_info, flags);
		dest.writeList(main_fields);
		dest.writeList(extended_fields);
	}

	/**
	 * Android uses this to rebuild Advert instances, and arrays of them, from a Parcel.
	 */
	public static Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {
		@Override
		public Advert createFromParcel(Parcel source) {
			return new Advert(source);
		}

		@Override
		public Advert[] newArray(int size) {
			return new Advert[size];
		}
	};

	/**
	 * Public no-argument constructor for building an advert before calling parse.
	 */
	public Advert() {
	}

	@Override
	public Model parse(JSONObject from) throws JSONException {
		// date_create is reformatted only after the base parse, so at that point it must hold the
		// server's date format.
		super.parse(from);
		// date_create is converted first, so if its parse fails, the ParseException also skips
		// date_finish. date_create then keeps its raw string and date_finish its previous value.
		// The error is only printed, not thrown.
		try {
			//Convert time to human readable format
			date_create = Utils.DateFormatter.format(Utils.DateParser.parse(date_create));
			date_finish = Utils.DateParser.parse(from.optString("date_finish")).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//Groups with sort_index 1 hold the main fields, all others the extended ones
		main_fields.clear();
		extended_fields.clear();
		JSONArray group_custom_fields = from.optJSONArray("group_custom_fields");
		// A missing group_custom_fields array leaves both lists empty, and a group without
		// custom_fields adds nothing.
		if (group_custom_fields != null) {
			for (int i = 0; i < group_custom_fields.length(); i++) {
				JSONObject fieldGroup = group_custom_fields.getJSONObject(i);
				// A group without sort_index gets -1 and so counts as extended. For example,
				// groups {sort_index:1, fields a, b} and {sort_index:2, field c} give main_fields
				// [a, b] and extended_fields [c].
				boolean belongsToMainFields = fieldGroup.optInt("sort_index", -1) == 1;
				JSONArray custom_fields = fieldGroup.optJSONArray("custom_fields");
				if (custom_fields != null) {
					for (int j = 0; j < custom_fields.length(); j++) {
						(belongsToMainFields ? main_fields: extended_fields).add((Field) new Field().parse(custom_fields.optJSONObject(j)));
					}
				}
			}
		}
		return this;
	}

	/**
	 * One custom field, parcelled as three strings in the order name, title, value.
	 */
	public static class Field extends Model implements Parcelable {
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(title);
			dest.writeString(value);
		}

		public static Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
			public Field createFromParcel(Parcel in) {
				return new Field(in);
			}

			public Field[] newArray(int size) {
				return new Field[size];
			}
		};

		private Field(Parcel in) {
			name = in.readString();
			title = in.readString();
			value = in.readString();
		}

		public Field() {
		}

		public String name;
		public String title;
		public String value;
	}

}
