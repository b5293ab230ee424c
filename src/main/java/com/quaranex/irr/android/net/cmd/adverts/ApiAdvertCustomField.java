package com.quaranex.irr.android.net.cmd.adverts;

import java.io.Serializable;

/**
 * One custom field of an advert: id is the field's name, value its text.
 */
public class ApiAdvertCustomField implements Serializable {
    private String id;
    private String title;
    private String value;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
