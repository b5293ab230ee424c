package com.pelteno.insider.models;

/**
 * One stored geofence: a circle of radius metres and whether the device is inside it (1) or not (0).
 */
public class LocationModel {
    private String identifier;
    private double latitude;
    private double longitude;
    private float radius;
    private int entered;

    public LocationModel(String identifier, double latitude, double longitude, float radius, int entered) {
        this.identifier = identifier;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.entered = entered;
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int isEntered() {
        return entered;
    }
}
