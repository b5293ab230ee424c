/*
 * Holds one catalogue category as a row of the IRR_CATEGORIES table, mapped through the sorm
 * annotations, and as a Serializable value. fromApiObject copies an ApiCategory's fields into a
 * new instance and leaves pk at 0. The CAT_ID and CAT_PARENT_ID columns are both declared with an
 * index. Equality and hashing rest on categoryId alone.
 */
package com.quaranex.irr.android.data.model;

import com.quaranex.irr.android.net.cmd.categories.ApiCategory;

import eu.branebex.labs.android.sorm.annotations.Entity;
import eu.branebex.labs.android.sorm.annotations.Id;
import eu.branebex.labs.android.sorm.annotations.Index;

import java.io.Serializable;

@Entity(table = "IRR_CATEGORIES")
public class IRRCatalogueSection implements Serializable
{
    /**
     * Row key column _ID; it stays 0 in objects built by fromApiObject until setPk is called.
     */
    @Id
    @eu.branebex.labs.android.sorm.annotations.Column(name = "_ID")
    private long pk;

    /**
     * Category identifier from the API, and the only field that equals and hashCode use.
     */
    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_ID")
    @Index(name = "IDX_CAT_ID")
    private String categoryId;

    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_NAME")
    private String name;

    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_LEAF")
    private boolean leaf;

    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_ICON")
    private String icon;

    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_ICON_T")
    private String iconTapped;

    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_ADVERT_TYPE")
    private String advertType;

    /**
     * Copied from the API object's parent id.
     */
    @eu.branebex.labs.android.sorm.annotations.Column(name = "CAT_PARENT_ID")
    @Index(name = "IDX_CAT_PARENT_ID")
    private String parentId;

    public long getPk()
    {
        return pk;
    }

    public void setPk(final long pk)
    {
        this.pk = pk;
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(final String categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public boolean isLeaf()
    {
        return leaf;
    }

    public void setLeaf(final boolean leaf)
    {
        this.leaf = leaf;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(final String icon)
    {
        this.icon = icon;
    }

    public String getIconTapped()
    {
        return iconTapped;
    }

    public void setIconTapped(final String iconTapped)
    {
        this.iconTapped = iconTapped;
    }

    public String getAdvertType()
    {
        return advertType;
    }

    public void setAdvertType(final String advertType)
    {
        this.advertType = advertType;
    }

    /**
     * Maps each ApiCategory getter to its field one to one; the API object must not be null, and
     * pk is not set.
     */
    public static IRRCatalogueSection fromApiObject(ApiCategory api)
    {
        final IRRCatalogueSection cat = new IRRCatalogueSection();
        cat.setName(api.getCategory_name());
        cat.setCategoryId(api.getCategory());
        cat.setIcon(api.getDefaultIconUrl());
        cat.setIconTapped(api.getHighlightIconUrl());
        cat.setAdvertType(api.getAdvert_type());
        cat.setLeaf(api.isIs_leaf());
        cat.setParentId(api.getParentId());

        return cat;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(final String parentId)
    {
        this.parentId = parentId;
    }


    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        // The getClass comparison makes a subclass instance such as IRRCatalogueFilterSection
        // unequal to a plain section, even with the same categoryId.
        if (o == null || getClass() != o.getClass()) return false;

        IRRCatalogueSection that = (IRRCatalogueSection) o;

        // Two sections that both have a null categoryId are equal; pk, name and the other columns
        // are ignored, so entries with the same categoryId collapse into one in a set.
        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null) return false;

        return true;
    }


    @Override
    public int hashCode()
    {
        // Matches equals: a null categoryId hashes to 0.
        return categoryId != null ? categoryId.hashCode() : 0;
    }
}
