/*
 * Holds one titled section of filter fields and whether it is shown expanded or collapsed,
 * starting as Expanded with an empty field list. getFields returns the list itself, so callers add
 * fields to it in place.
 */
package com.quaranex.irr.android.widget.view.filter.api;

import java.util.ArrayList;
import java.util.List;

public class IRRFilterFieldsGroup
{
    private IRRFilterShowMode showMode = IRRFilterShowMode.Expanded;
    private String title;
    private List<IRRFilterField> fields = new ArrayList<IRRFilterField>();


    public IRRFilterShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(IRRFilterShowMode showMode) {
        this.showMode = showMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IRRFilterField> getFields() {
        return fields;
    }

    public void setFields(List<IRRFilterField> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        IRRFilterFieldsGroup that = (IRRFilterFieldsGroup) o;

        // Equality and hashCode use only the title, so groups with the same title but different
        // fields or modes count as equal and collapse to one entry in a hash set.
        return title.equals(that.title);

    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
