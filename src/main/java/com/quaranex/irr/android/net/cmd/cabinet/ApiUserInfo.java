/*
 * Holds the account profile as flat strings and converts it to and from JSON with Gson, which
 * matches each field to the JSON key of the same name. toJson and fromJson are the pair used to
 * turn the profile into text and back.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The account's profile, filled by Gson by field name from "user_info" and kept as JSON in the settings.
 */
public class ApiUserInfo implements Serializable {
    /**
     * The snake_case names are the JSON keys. Renaming a field changes both what is parsed and
     * what toJson writes, so previously written JSON would no longer fill it.
     */
    private String login, email, first_name, last_name, zip, city, street, building, phone, mobile, fax, skype, icq, site;

    /**
     * Generic over the target class, so any type can be read this way; a fresh Gson is built on
     * every call.
     */
    public static <T> T fromJson(String json, Class<T> cls) { return new Gson().fromJson(json, cls); }
    public String toJson() { return new Gson().toJson(this); }

    /**
     * login has no setter, so outside this class it is filled only by deserialization.
     */
    public String getLogin() { return login; }
    public String getEmail() { return email; }
    public void setEmail(String v) { email = v; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String v) { first_name = v; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String v) { last_name = v; }
    public String getZip() { return zip; }
    public void setZip(String v) { zip = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getStreet() { return street; }
    public void setStreet(String v) { street = v; }
    public String getBuilding() { return building; }
    public void setBuilding(String v) { building = v; }
    public String getPhone() { return phone; }
    public void setPhone(String v) { phone = v; }
    public String getMobile() { return mobile; }
    public void setMobile(String v) { mobile = v; }
    public String getFax() { return fax; }
    public void setFax(String v) { fax = v; }
    public String getSkype() { return skype; }
    public void setSkype(String v) { skype = v; }
    public String getIcq() { return icq; }
    public void setIcq(String v) { icq = v; }
    public String getSite() { return site; }
    public void setSite(String v) { site = v; }
}
