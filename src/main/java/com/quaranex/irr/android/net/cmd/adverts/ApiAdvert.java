/*
 * Serializable holder for one advertisement as the server returns it. IRRCmdGetAdvertResult fills
 * it through Gson, which matches JSON keys to field names exactly. That is why the fields keep the
 * server's snake_case spelling: renaming one would leave it unset without any error. The lists
 * start empty, and the result parser checks their sizes before filling some of them by hand. The
 * getters return the stored lists themselves, so anything added to a returned list changes the
 * advert.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiAdvert implements Serializable
{
    /**
     * Held as text here, while the get and favorites commands take the id as a long.
     */
    private String id;
    /**
     * Dates are kept as the raw strings the server sends; nothing here parses them.
     */
    private String date_create;
    private String date_finish;
    private String source_from;
    private String power;
    private String user;
    private String url;
    private String category_url;
    /**
     * As a primitive, the price stays 0 when the JSON has no price key.
     */
    private double price;

    private String currency;
    /**
     * Starts empty. When Gson adds no entries from the JSON, IRRCmdGetAdvertResult copies the
     * converted_prices array into this same list.
     */
    private List<ApiConvertedPrice> converted_prices = new ArrayList<ApiConvertedPrice>();

    private String category;
    private String advert_type;
    private String mm_id;
    private String od_id;
    private String region;
    private String region_url;
    private String status;
    private String status_moderate;
    private String status_pay;
    /**
     * These flags stay false when their keys are absent from the JSON.
     */
    private boolean ispremium;
    private boolean ismarkup;
    private boolean isfavorited;

    private String video;
    private String text;
    private String title;
    private String phone_add;
    private String phone_add2;
    private String contact;
    private String alternative_contact;
    private String web;

    /**
     * Each entry holds the orig and mobile addresses of one picture from the images array.
     */
    private List<ApiAdvertPictures> images=new ArrayList<ApiAdvertPictures>();
    /**
     * Phone numbers arrive as string lists, kept apart from the single-string phone_add values.
     */
    private List<String> phone=new ArrayList<String>();
    private List<String> phone2=new ArrayList<String>();
    /**
     * No JSON key carries this name, so Gson never fills it. IRRCmdGetAdvertResult builds it from
     * group_custom_fields and then sorts it by sort_index.
     */
    private List<ApiAdvertFieldGroup> customFieldGroups=new ArrayList<ApiAdvertFieldGroup>();

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDate_create()
    {
        return date_create;
    }

    public void setDate_create(String date_create)
    {
        this.date_create = date_create;
    }

    public String getDate_finish()
    {
        return date_finish;
    }

    public void setDate_finish(String date_finish)
    {
        this.date_finish = date_finish;
    }

    public String getSource_from()
    {
        return source_from;
    }

    public void setSource_from(String source_from)
    {
        this.source_from = source_from;
    }

    public String getPower()
    {
        return power;
    }

    public void setPower(String power)
    {
        this.power = power;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * Returns the live list; the result parser appends to it directly.
     */
    public List<ApiConvertedPrice> getConverted_prices()
    {
        return converted_prices;
    }

    public void setConverted_prices(List<ApiConvertedPrice> converted_prices)
    {
        this.converted_prices = converted_prices;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public List<String> getPhone()
    {
        return phone;
    }

    public void setPhone(List<String> phone)
    {
        this.phone = phone;
    }

    public void setPhone2(List<String> phone2)
    {
        this.phone2 = phone2;
    }

    public String getPhone_add()
    {
        return phone_add;
    }

    public void setPhone_add(String phone_add)
    {
        this.phone_add = phone_add;
    }

    public String getPhone_add2()
    {
        return phone_add2;
    }

    public void setPhone_add2(String phone_add2)
    {
        this.phone_add2 = phone_add2;
    }

    public String getContact()
    {
        return contact;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public String getAlternative_contact()
    {
        return alternative_contact;
    }

    public void setAlternative_contact(String alternative_contact)
    {
        this.alternative_contact = alternative_contact;
    }

    public String getWeb()
    {
        return web;
    }

    public void setWeb(String web)
    {
        this.web = web;
    }

    public String getMm_id()
    {
        return mm_id;
    }

    public void setMm_id(String mm_id)
    {
        this.mm_id = mm_id;
    }

    public String getOd_id()
    {
        return od_id;
    }

    public void setOd_id(String od_id)
    {
        this.od_id = od_id;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getRegion_url()
    {
        return region_url;
    }

    public void setRegion_url(String region_url)
    {
        this.region_url = region_url;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getStatus_moderate()
    {
        return status_moderate;
    }

    public void setStatus_moderate(String status_moderate)
    {
        this.status_moderate = status_moderate;
    }

    public String getStatus_pay()
    {
        return status_pay;
    }

    public void setStatus_pay(String status_pay)
    {
        this.status_pay = status_pay;
    }

    public boolean isIspremium()
    {
        return ispremium;
    }

    public void setIspremium(boolean ispremium)
    {
        this.ispremium = ispremium;
    }

    public boolean isIsmarkup()
    {
        return ismarkup;
    }

    public void setIsmarkup(boolean ismarkup)
    {
        this.ismarkup = ismarkup;
    }

    public String getVideo()
    {
        return video;
    }

    public void setVideo(String video)
    {
        this.video = video;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Returns the live list, which the result parser fills and then sorts in place.
     */
    public List<ApiAdvertFieldGroup> getCustomFieldGroups()
    {
        return customFieldGroups;
    }

    public void setCustomFieldGroups(List<ApiAdvertFieldGroup> customFieldGroups)
    {
        this.customFieldGroups = customFieldGroups;
    }

    public List<ApiAdvertPictures> getImages()
    {
        return images;
    }

    public void setImages(List<ApiAdvertPictures> images)
    {
        this.images = images;
    }

    public List<String> getPhone2()
    {
        return phone2;
    }

    public boolean isIsfavorited()
    {
        return isfavorited;
    }

    public String getCategory_url()
    {
        return category_url;
    }

    public String getAdvert_type()
    {
        return advert_type;
    }

    public void setCategory_url(String category_url)
    {
        this.category_url = category_url;
    }

    public void setIsfavorited(boolean isfavorited)
    {
        this.isfavorited = isfavorited;
    }
}
