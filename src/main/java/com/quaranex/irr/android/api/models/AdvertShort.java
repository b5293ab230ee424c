/*
 * Holds one advert as shown in a list. parse lets the Model base read the JSON, keeps the raw
 * text, then fixes the premium flag, status and creation date. getImage caches the first image's
 * mobile URL, and the Parcel code carries the public fields and that cache in one fixed order.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes an advert object in an advert list.
 */
public class AdvertShort extends Model implements Parcelable
{
    public String id;
    public String status;
    public String category_url;
    public String region;
    public String region_url;
    public String advert_type;
    public String date_create;
    public String title;
    public int price;
    public String currency;
    public boolean ispremium;
    public boolean ismarkup;
    public boolean isfavorited;
    public String name;
    public RTList<Image> images;
    /**
     * Raw JSON of the last parse, visible within this package. It is not written to the Parcel, so
     * a rebuilt instance has it null.
     */
    String mJson;
    /**
     * Cached result of getImage, also parcelled so the cache survives a round trip.
     */
    private String lastImage;

    public AdvertShort() {
        images = new RTList<>();
    }

    @Override
    public AdvertShort parse(JSONObject from) throws JSONException {
        mJson = from.toString();
        super.parse(from);
        // Overrides the base result: the server flag is read as a number and only 1 means premium;
        // a missing value counts as 0.
        ispremium = from.optInt("ispremium", 0) == 1;
        // A missing status defaults to "2".
        status = from.optString("status", "2");
        // On a ParseException the raw date string stays in date_create and only a stack trace is
        // printed.
        try {
            //Convert time to human readable format
            date_create = Utils.DateFormatter.format(Utils.DateParser.parse(date_create));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getImage() {
        // Once a non-null URL is stored, later changes to images don't change the result. While
        // the stored value is null, each call checks the first image again.
        if (lastImage == null && images != null && images.size() > 0) {
            lastImage = images.get(0).mobile;
        }
        return lastImage;
    }

    //-- Parcelable implementation
    private AdvertShort(Parcel in) {
        // Reads mirror writeToParcel in both order and type.
        id = in.readString();
        status = in.readString();
        category_url= in.readString();
        region = in.readString();
        region_url = in.readString();
        advert_type = in.readString();
        date_create = in.readString();
        title = in.readString();
        price = in.readInt();
        currency = in.readString();
        ispremium = in.readByte() != 0;
        ismarkup = in.readByte() != 0;
        isfavorited = in.readByte() != 0;
        name = in.readString();
        images = new RTList<>();
        in.readList(images, RTList.class.getClassLoader());
        lastImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(category_url);
        dest.writeString(region);
        dest.writeString(region_url);
        dest.writeString(advert_type);
        dest.writeString(date_create);
        dest.writeString(title);
        dest.writeInt(price);
        dest.writeString(currency);
        dest.writeByte((byte)(ispremium ? 1 : 0));
        dest.writeByte((byte)(ismarkup ? 1 : 0));
        dest.writeByte((byte)(isfavorited ? 1 : 0));
        dest.writeString(name);
        dest.writeList(images);
        dest.writeString(lastImage);
    }

    public static Parcelable.Creator<AdvertShort> CREATOR = new Parcelable.Creator<AdvertShort>() {
        @Override
        public AdvertShort createFromParcel(Parcel source) {
            return new AdvertShort(source);
        }

        @Override
        public AdvertShort[] newArray(int size) {
            return new AdvertShort[size];
        }
    };

}
