/*
 * Represents one node of the category tree, linked to its parent through parent_category. parse
 * stores the node's JSON in mJson, embedding the parent's stored JSON under "parent" when a parent
 * is already set, so each node's JSON carries its chain of ancestors. clone copies the node
 * together with its ancestors, and writeToParcel writes the node, its icons and its parent chain.
 * Two categories are equal when their category ids are equal.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends Model implements Parcelable, Cloneable {

    public boolean is_leaf;
    public String category_name;
    public String category;
    public String advert_type;
    public Icons icon_url = new Icons();
    public String parent;
    public Category parent_category;
    /**
     * True for the leaf copy of a parent that GetCategories adds so the parent itself can be
     * chosen.
     */
    public boolean isService;
    /**
     * JSON of this category as parsed, including its parent's JSON.
     */
    String mJson;

    public Category() {
    	isService = false;
    }

    public static class Icons extends Model implements Parcelable, Cloneable
    {
        public String normal;
        public String highlight;

        @Override
        public Icons parse(JSONObject from) {
            // Reads the "default" and "highlight" keys; per optString, a missing key gives an
            // empty string.
            normal = from.optString("default");
            highlight = from.optString("highlight");
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(normal);
            dest.writeString(highlight);
        }

        public static Parcelable.Creator<Icons> CREATOR = new Parcelable.Creator<Icons>() {
            public Icons createFromParcel(Parcel in) {
                return new Icons(in);
            }

            public Icons[] newArray(int size) {
                return new Icons[size];
            }
        };

        public Icons(){}

        private Icons(Parcel in) {
            normal = in.readString();
            highlight = in.readString();
        }

        @Override
        protected Icons clone() throws CloneNotSupportedException {
            Icons c = new Icons();
            c.normal = normal;
            c.highlight = highlight;
            return c;
        }
    }

    @Override
    public Category clone() throws CloneNotSupportedException {
        Category c = new Category();
        c.is_leaf = is_leaf;
        c.category_name = category_name;
        c.category = category;
        c.advert_type = advert_type;
        c.parent = parent;
        if (icon_url != null) {
            c.icon_url = icon_url.clone();
        }
        if (parent_category != null) {
            c.parent_category = parent_category.clone();
        }
        c.isService = isService;
        c.mJson = mJson;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the category id, so two nodes with the same id but
        // different names or parents are equal and hash alike.
        return this == o || ((o != null) && (o instanceof Category) && category.equals(((Category)o).category));

    }

    @Override
    public int hashCode() {
        return category.hashCode();
    }

    @Override
    public Category parse(JSONObject from) throws JSONException {
        // The parent must already be parsed, since its mJson is read here. The "parent" key is
        // written into the caller's JSONObject before that object is stored.
        if (parent_category != null) {
            from.put("parent", new JSONObject(parent_category.mJson));
        }
        mJson = from.toString();
        super.parse(from);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // parent_category is written as a nested Parcelable, so the whole ancestor chain goes
        // along; the private constructor reads the same order.
        dest.writeByte((byte)(is_leaf ? 1 : 0));
        dest.writeString(category_name);
        dest.writeString(category);
        dest.writeString(advert_type);
        dest.writeParcelable(icon_url, 0);
        dest.writeParcelable(parent_category, 0);
        dest.writeString(parent);
        dest.writeByte((byte)(isService ? 1 : 0));
        dest.writeString(mJson);
    }

    public static Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private Category(Parcel in) {
        is_leaf = in.readByte() != 0;
        category_name = in.readString();
        category = in.readString();
        advert_type = in.readString();
        // icon_url still holds the Icons made by its field initializer here, which supplies the
        // class loader.
        icon_url = in.readParcelable(icon_url.getClass().getClassLoader());
        try {
            // Any error while reading the parent leaves parent_category null.
            parent_category = in.readParcelable(Category.class.getClassLoader());
        } catch (Throwable ignore) {}
        parent = in.readString();
        isService = in.readByte() != 0;
        mJson = in.readString();
    }
}
