/*
 * Plain holder for one filter option's identity, display text, submitted value and selection
 * state.
 */
package com.quaranex.irr.android.widget.view.filter.api;

import java.io.Serializable;

/**
 * One option of a select, multiselect, checkbox or radio filter field.
 */
public class IRRFilterFieldSelectOption implements Serializable {
    private long id;
    /**
     * label, like id, can be set but is not read back by any getter here.
     */
    private String label, title, value, name;
    /**
     * selected starts false and changes only through setSelected.
     */
    private boolean selected;

    public void setId(long id) { this.id = id; }
    public void setLabel(String label) { this.label = label; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
