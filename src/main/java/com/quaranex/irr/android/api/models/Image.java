/*
 * Holds two strings, orig and mobile, and carries them through an Android Parcel; the private
 * constructor must read them in the same order that writeToParcel writes them, or the values swap.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

public class Image extends Model implements Parcelable
{
    public String orig;
    public String mobile;

    public Image()
    {
    }

    private Image(Parcel in)
    {
        orig = in.readString();
        mobile = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(orig);
        dest.writeString(mobile);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds an Image through the reading
     * constructor.
     */
    public static Creator<Image> CREATOR = new Creator<Image>()
    {
        public Image createFromParcel(Parcel source) { return new Image(source); }

        public Image[] newArray(int size) { return new Image[size]; }
    };
}
