/*
 * Holds a whole-number price and its currency code and carries them between Android components
 * through a Parcel. writeToParcel writes the int first and then the string, and the private Parcel
 * constructor reads them back in that same order, so a new field must be added to both at the same
 * position.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

public class ConvertedPrice extends Model implements Parcelable
{


    public int price;

    public String currency;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.price);
        dest.writeString(this.currency);
    }


    public static Creator<ConvertedPrice> CREATOR = new Creator<ConvertedPrice>()
    {
        public ConvertedPrice createFromParcel(Parcel source) { return new ConvertedPrice(source); }

        public ConvertedPrice[] newArray(int size) { return new ConvertedPrice[size]; }
    };

    public ConvertedPrice()
    {
    }

    private ConvertedPrice(Parcel in)
    {
        this.price = in.readInt();
        this.currency = in.readString();
    }

}
