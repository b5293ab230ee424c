/*
 * Serializable pair of picture addresses, which Gson fills from the orig and mobile keys of an
 * entry in an advert's images array.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import java.io.Serializable;

public class ApiAdvertPictures implements Serializable
{
    private String orig;
    private String mobile;

    public String getOrig()
    {
        return orig;
    }

    public void setOrig(String orig)
    {
        this.orig = orig;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }
}
