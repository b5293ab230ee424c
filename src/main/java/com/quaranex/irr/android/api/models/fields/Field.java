/*
 * Holds one form field read from JSON and passes it between Android components as a Parcelable.
 * parse first delegates to Model.parse, then maps the JSON "type" string onto the Type enum. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them. equals and
 * hashCode use name alone, so two fields with the same name count as one entry in hash-based
 * collections.
 */
package com.quaranex.irr.android.api.models.fields;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Field extends Model implements Parcelable {
    /**
     * Constants are parcelled by ordinal, so reordering or inserting constants changes how parcels
     * that were already written decode.
     */
    public enum Type {string, dictionary, multidictionary, bool, integer, text}

    public String title;
    public String name;
    public Type type;
    public String value;
    public int position = 0;
    public int[] checkedPositions;
    public Boolean checked;
    public String[] field_values;
    public String dictionary;
    public String dependent;
    public boolean mandatory;
    public Field parent;
    public List<Field> childs;

    /**
     * Clears only the user's input: value, selected position, checked positions and checked flag.
     * Title, name, type and the choice list stay, so the field can be filled again.
     */
    public void reset() {
        value = null;
        position = 0;
        checkedPositions = null;
        checked = null;
    }

    @Override
    public Model parse(JSONObject response) throws JSONException {
        super.parse(response);

        // Парсим тип поля
        final String type = response.optString("type");
        // A "float" type is stored as integer because Type has no float constant. Any other string
        // that matches no constant name, including a missing "type" key, makes valueOf throw
        // IllegalArgumentException.
        if ("float".equals(type))
            this.type = Type.integer;
        else
            this.type = Type.valueOf(type);

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Field field = (Field) o;

        if (name != null ? !name.equals(field.name) : field.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public static Creator<Field> CREATOR = new Creator<Field>() {
        public Field createFromParcel(Parcel source) {
            return new Field(source);
        }

        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    /**
     * parent and childs are not part of the parcel, so a recreated Field has both null.
     */
    private Field(Parcel in) {
        title = in.readString();
        name = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type as written by writeToParcel; any other value indexes Type.values()
        // by ordinal.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        value = in.readString();
        position = in.readInt();
        checkedPositions = in.createIntArray();
        checked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        field_values = in.createStringArray();
        dictionary = in.readString();
        mandatory = in.readByte() != 0;
        dependent = in.readString();
    }

    public Field() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(value);
        dest.writeInt(position);
        dest.writeIntArray(checkedPositions);
        dest.writeValue(checked);
        dest.writeStringArray(field_values);
        dest.writeString(dictionary);
        dest.writeByte(mandatory ? (byte) 1 : (byte) 0);
        dest.writeString(dependent);
    }
}
