package com.pelteno.insider.models;

import java.util.Map;

/**
 * An analytics event queued until analytics is ready; name-only events have no segmentation.
 */
public class Event {
    private String event;
    private Map<String, String> segmentation;
    private int count;
    private int saleAmount;

    public Event(String event) {
        this.event = event;
    }

    public Event(String event, Map<String, String> segmentation, int count, int saleAmount) {
        this.event = event;
        this.segmentation = segmentation;
        this.count = count;
        this.saleAmount = saleAmount;
    }

    public String getEvent() {
        return event;
    }

    public Map<String, String> getSegmentation() {
        return segmentation;
    }

    public int getCount() {
        return count;
    }

    public int getSaleAmount() {
        return saleAmount;
    }
}
