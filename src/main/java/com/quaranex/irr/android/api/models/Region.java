/*
 * A region with an id and two names that can travel through a Parcel or through Java
 * serialization. Equality and hashing use the region id alone, so two instances with the same id
 * but different names count as one in sets and maps.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

import java.io.Serializable;

public class Region extends Model implements Parcelable, Serializable
{
    public String region;
    public String short_name;
    public String full_name;

    public Region()
    {
    }

    private Region(Parcel in)
    {
        // Reads the three strings in the order that writeToParcel writes them.
        region = in.readString();
        short_name = in.readString();
        full_name = in.readString();
    }

    @Override
    public boolean equals(Object o)
    {
        // String.valueOf turns a null id on this side into the text "null" rather than throwing.
        return o instanceof Region && String.valueOf(region).equals(((Region) o).region);
    }

    @Override
    public int hashCode()
    {
        return String.valueOf(region).hashCode();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(region);
        dest.writeString(short_name);
        dest.writeString(full_name);
    }

    public static Creator<Region> CREATOR = new Creator<Region>()
    {
        public Region createFromParcel(Parcel source) { return new Region(source); }

        public Region[] newArray(int size) { return new Region[size]; }
    };
}
