/*
 * Plain account profile record with name, contact, address and messenger fields, made
 * Serializable. The fixed serialVersionUID keeps previously serialised objects readable after the
 * class changes, provided field changes stay compatible.
 */
package com.quaranex.irr.android.api.models;

import eu.branebex.labs.android.robotools.content.Model;

import java.io.Serializable;

public class UserInfo extends Model implements Serializable
{

    static final long serialVersionUID = 42L;

    public String building;

    public String city;

    public String contact;

    public boolean dont_subscribe;

    public String first_name;

    public String fax;

    public String icq;

    public String last_name;

    public String login;

    public String logo;

    public String mm_id;

    public String mobile;

    public String od_id;

    public String other_email;

    public String phone;

    public String site;

    public String skype;

    public String street;

    public String title;

    public String zip;

    public String email;

}
