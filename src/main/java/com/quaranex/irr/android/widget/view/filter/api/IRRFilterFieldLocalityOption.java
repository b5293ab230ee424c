/*
 * Tree node for a locality-style filter option. Each option can hold child options in subOptions,
 * and checked records whether it is selected.
 */
package com.quaranex.irr.android.widget.view.filter.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One option of a locality, metro or highway filter field, with its sub-options.
 */
public class IRRFilterFieldLocalityOption implements Serializable {
    /**
     * id and parentId have setters but no getters here.
     */
    private long id, parentId;
    private String title, filterName, value;
    private boolean checked;
    /**
     * Starts empty, and getSubOptions returns the list itself, so children are added by changing
     * that list.
     */
    private List<IRRFilterFieldLocalityOption> subOptions = new ArrayList<>();

    public void setId(long id) { this.id = id; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFilterName() { return filterName; }
    public void setFilterName(String filterName) { this.filterName = filterName; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public List<IRRFilterFieldLocalityOption> getSubOptions() { return subOptions; }
}
