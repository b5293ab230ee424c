/*
 * Describes one field of the posting form as the server lists it: its type, whether it is
 * mandatory and its allowed values.
 */
package com.quaranex.irr.android.net.cmd.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One posting field, filled by Gson by field name from a "custom_fields" entry.
 */
public class ApiSubmitField implements Serializable {
    private String name;
    private String title;
    private String type;
    private boolean mandatory;
    private String dependent;
    private String dictionary;
    /**
     * Starts empty for objects made by the constructor; getField_values returns this live list,
     * not a copy.
     */
    private List<String> field_values = new ArrayList<>();

    /**
     * dependent and dictionary stay null when an object is built this way.
     */
    public ApiSubmitField(String name, String title, String type, boolean mandatory) {
        this.name = name;
        this.title = title;
        this.type = type;
        this.mandatory = mandatory;
    }

    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public boolean isMandatory() { return mandatory; }
    public String getDependent() { return dependent; }
    public String getDictionary() { return dictionary; }
    public List<String> getField_values() { return field_values; }
}
