/*
 * Response type that adds a list of region models to the inherited base response; the list
 * reference is stored and returned exactly as given, without copying.
 */
package com.quaranex.irr.android.api.response.regions;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import java.util.List;

public class IrrRegionsAndSearchResponse extends IrrBaseResponse {

  private List<IrrRegionModel> mRegions;

  public List<IrrRegionModel> getRegions() {
    return mRegions;
  }

  public void setRegions(List<IrrRegionModel> regions) {
    mRegions = regions;
  }
}
