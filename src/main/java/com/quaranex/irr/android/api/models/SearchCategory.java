/*
 * Extends Category with an advert count and a tree of child categories, and sends the whole tree
 * through a Parcel. findChild turns a flat list into that tree by category path prefix, while
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.quaranex.irr.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import eu.branebex.labs.android.robotools.content.RTList;

import java.util.List;

public class SearchCategory extends Category implements Parcelable, Cloneable
{
    public int advert_count;

    public RTList<SearchCategory> children = new RTList<SearchCategory>();

    public SearchCategory()
    {
    }

    /**
     * Reads fields in the order writeToParcel writes them; children and parent_category come back
     * as nested parcelables.
     */
    private SearchCategory(Parcel src)
    {
        this.parent = src.readString();
        this.advert_count = src.readInt();
        this.children = src.readParcelable(RTList.class.getClassLoader());
        this.category_name = src.readString();
        this.category = src.readString();
        this.parent_category = src.readParcelable(SearchCategory.class.getClassLoader());
        this.mJson = src.readString();
        this.is_leaf = src.readByte() != 0;
    }

    /**
     * Copies only the identifying fields of a plain Category; advert_count starts at zero,
     * children stays empty and parent is not copied.
     */
    public SearchCategory(Category category)
    {
        this.category = category.category;
        this.category_name = category.category_name;
        this.advert_count = 0;
        this.is_leaf = category.is_leaf;
        this.mJson = category.mJson;
    }

    /**
     * Shallow copy without children, parent_category or is_leaf, so the copy put at the head of a
     * child list carries an empty child list of its own.
     */
    @Override
    public SearchCategory clone()
    {
        SearchCategory clone = new SearchCategory();
        clone.category = category;
        clone.category_name = category_name;
        clone.parent = parent;
        clone.advert_count = advert_count;
        clone.mJson = mJson;

        return clone;
    }

    /**
     * Each other category whose path starts with this one's becomes a child and then recurses on
     * the same list. For /a with /a/b and /a/b/c, /a gets both /a/b and /a/b/c, and /a/b gets
     * /a/b/c, so deeper entries repeat at every ancestor level.
     */
    public void findChild(List<? extends SearchCategory> categories) throws CloneNotSupportedException
    {
        children.clear();

        for (SearchCategory category : categories)
        {
            if (!category.equals(this))
            {
                if (category.category.startsWith(this.category))
                {
                    children.add(category);
                    category.findChild(categories);
                }
            }
        }

        // A copy of this category heads its own non-empty child list
        if (!children.isEmpty()) children.add(0, clone());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.parent);
        dest.writeInt(this.advert_count);
        dest.writeParcelable(this.children, 0);
        dest.writeString(this.category_name);
        dest.writeString(this.category);
        dest.writeParcelable(this.parent_category, 0);
        dest.writeString(this.mJson);
        dest.writeByte((byte) (this.is_leaf ? 1 : 0));
    }

    public static Creator<SearchCategory> CREATOR = new Creator<SearchCategory>()
    {
        @Override
        public SearchCategory createFromParcel(Parcel source)
        {
            return new SearchCategory(source);
        }

        @Override
        public SearchCategory[] newArray(int size)
        {
            return new SearchCategory[size];
        }
    };
}
