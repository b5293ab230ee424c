/*
 * A seller-info model with no fields: it writes nothing to a Parcel, and its CREATOR reads nothing
 * back and returns a fresh empty instance.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

public class SellerInfo extends Model implements Parcelable
{
    public SellerInfo()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static Creator<SellerInfo> CREATOR = new Creator<SellerInfo>()
    {
        // The source parcel is left unread, which matches writeToParcel writing nothing.
        public SellerInfo createFromParcel(Parcel source) { return new SellerInfo(); }

        public SellerInfo[] newArray(int size) { return new SellerInfo[size]; }
    };
}
