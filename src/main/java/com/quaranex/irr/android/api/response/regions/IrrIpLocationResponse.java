/*
 * Response type that adds one region model, held in a plain field, to the inherited base response.
 */
package com.quaranex.irr.android.api.response.regions;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

public class IrrIpLocationResponse extends IrrBaseResponse {

  /**
   * Stays null until setValue is called.
   */
  private IrrRegionModel mValue;

  public IrrRegionModel getValue() {
    return mValue;
  }

  public void setValue(IrrRegionModel value) {
    mValue = value;
  }
}
