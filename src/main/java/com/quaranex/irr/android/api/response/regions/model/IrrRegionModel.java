/*
 * Region entry that, through the TitleValueModel overrides, offers its full name as the display
 * title and its region string as the value. It also carries alternate names, a parent region and
 * coordinates.
 */
package com.quaranex.irr.android.api.response.regions.model;

import com.quaranex.irr.android.api.response.TitleValueModel;

public class IrrRegionModel extends TitleValueModel {

  private String mRegion;
  private String mShortName;
  private String fullName;
  private String mIntown;
  private boolean mIncludeRegion;

  /**
   * Coordinates default to 0.0 and both setters turn NaN into 0, so these fields never hold NaN.
   */
  private double mGeoLat = 0.0;
  private double mGeoLng = 0.0;

  private IrrRegionModel mParentRegion;

  public String getRegion() {
    return mRegion;
  }

  public void setRegion(String region) {
    mRegion = region;
  }

  public void setIncludeRegion(boolean includeRegion) {
    mIncludeRegion = includeRegion;
  }

  public void setShortName(String shortName) {
    mShortName = shortName;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setIntown(String intown) {
    mIntown = intown;
  }

  public void setGeoLat(double geoLat) {
    // Example: setGeoLat(Double.NaN) stores 0, while setGeoLat(55.7) stores 55.7.
    mGeoLat = Double.isNaN(geoLat) ? 0 : geoLat;
  }

  public void setGeoLng(double geoLng) {
    mGeoLng = Double.isNaN(geoLng) ? 0 : geoLng;
  }

  public void setParentRegion(IrrRegionModel parentRegion) {
    mParentRegion = parentRegion;
  }

  @Override
  public String getModelTitle() {
    return getFullName();
  }

  @Override
  public String getModelValue() {
    // Returns null until setRegion is called.
    return getRegion();
  }

}
