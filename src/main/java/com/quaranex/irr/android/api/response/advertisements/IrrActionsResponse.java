/*
 * Response wrapper that adds one actions model to the base response fields; the model stays null
 * until setActionsModel is called.
 */
package com.quaranex.irr.android.api.response.advertisements;

import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrActionsModel;

public class IrrActionsResponse extends IrrBaseResponse {
    private IrrActionsModel mActionsModel;

    public IrrActionsModel getActionsModel() {
        return mActionsModel;
    }

    public void setActionsModel(IrrActionsModel irrActionsModel) {
        mActionsModel = irrActionsModel;
    }
}
