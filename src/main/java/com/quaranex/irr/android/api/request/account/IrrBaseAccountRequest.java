/*
 * Roots every account request at the "account" endpoint; subclasses append their sub-paths to this
 * suffix.
 */
package com.quaranex.irr.android.api.request.account;

import com.quaranex.irr.android.api.request.IrrBaseRequest;

public abstract class IrrBaseAccountRequest extends IrrBaseRequest {

    @Override
    public String methodUrlSuffix() {
        return "account";
    }
}
