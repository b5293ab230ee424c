/*
 * Response carrying one long nonce; getNonce returns 0 if setNonce was never called.
 */
package com.quaranex.irr.android.api.response.advertisements;

import com.quaranex.irr.android.api.response.IrrBaseResponse;

public class IrrAdvertProductsNonceResponse extends IrrBaseResponse {
    private long mNonce;

    public long getNonce() {
        return mNonce;
    }

    public void setNonce(long nonce) {
        mNonce = nonce;
    }
}
