package com.quaranex.irr.android.net.cmd.promo;

import java.io.Serializable;

/**
 * Promo record filled by Gson by field name from a "promo_info" entry; type 2 is the fullscreen one.
 */
public class ApiPromo implements Serializable {
    private int type;
    private String title;
    private String picture;
    private String target_url;
    private String target_category;
    private String category;

    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getPicture() { return picture; }
    public String getTarget_url() { return target_url; }
    public String getTarget_category() { return target_category; }
    public String getCategory() { return category; }
}
