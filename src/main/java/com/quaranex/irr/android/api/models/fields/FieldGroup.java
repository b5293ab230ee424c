/*
 * Groups form fields under a title with a sort index, so that groups can be sorted and passed as a
 * Parcelable. The Parcel constructor reads title, index and the nested field list in the order
 * that writeToParcel writes them.
 */
package com.quaranex.irr.android.api.models.fields;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

public class FieldGroup extends Model implements Comparable<FieldGroup>, Parcelable {
    public String title;
    public int sort_index;
    public RTList<Field> custom_fields = new RTList<>();

    @Override
    public int compareTo(FieldGroup another) {
        // Sorts ascending by sort_index, and equal indexes compare as 0. For example, index 2
        // against index 5 gives -1.
        return sort_index < another.sort_index ? -1 : sort_index == another.sort_index ? 0 : 1;
    }

    public static Creator<FieldGroup> CREATOR = new Creator<FieldGroup>() {
        public FieldGroup createFromParcel(Parcel source) {
            return new FieldGroup(source);
        }

        public FieldGroup[] newArray(int size) {
            return new FieldGroup[size];
        }
    };

    private FieldGroup(Parcel in) {
        title = in.readString();
        sort_index = in.readInt();
        custom_fields = in.readParcelable(RTList.class.getClassLoader());
    }

    public FieldGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(sort_index);
        dest.writeParcelable(custom_fields, flags);
    }
}
