/*
 * Describes one titled group of custom fields in the posting form, as mapped from JSON. It also
 * supplies a shared comparator that orders groups by their numeric sort index. The comparator is
 * built on first request and the same instance is returned to every later caller.
 */
package com.quaranex.irr.android.net.cmd.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiSubmitFieldGroup implements Serializable {
    private String title;
    /**
     * Kept as text and parsed only when comparing, so a non-numeric index does not break mapping.
     */
    private String sort_index;
    private List<ApiSubmitField> custom_fields = new ArrayList<>();

    /**
     * Static, so it is never part of a group's serialized state; only getGroupSortIndexComparator
     * sets it.
     */
    private static transient Comparator<ApiSubmitFieldGroup> sortIndexComparator;

    /**
     * Synchronized so that concurrent first calls cannot create two comparators.
     */
    public static synchronized Comparator<? super ApiSubmitFieldGroup> getGroupSortIndexComparator() {
        if (sortIndexComparator == null) {
            sortIndexComparator = new Comparator<ApiSubmitFieldGroup>() {
                @Override
                public int compare(ApiSubmitFieldGroup apiAdvertFieldGroup, ApiSubmitFieldGroup apiAdvertFieldGroup2) {

                    // An index that is null or not a whole number counts as 0; for example "3",
                    // "x" and "1" sort as "x", "1", "3".
                    Integer g1 = 0;
                    Integer g2 = 0;

                    try {
                        g1 = Integer.valueOf(apiAdvertFieldGroup.getSort_index());
                    } catch (Throwable e) {
                        //ignore
                    }

                    try {
                        g2 = Integer.valueOf(apiAdvertFieldGroup2.getSort_index());
                    } catch (Throwable e) {
                        //ignore
                    }

                    return g1.compareTo(g2);
                }
            };
        }
        return sortIndexComparator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSort_index() {
        return sort_index;
    }

    public void setSort_index(final String sort_index) {
        this.sort_index = sort_index;
    }

    public List<ApiSubmitField> getCustom_fields() {
        return custom_fields;
    }

    public void setCustom_fields(final List<ApiSubmitField> custom_fields) {
        this.custom_fields = custom_fields;
    }
}
