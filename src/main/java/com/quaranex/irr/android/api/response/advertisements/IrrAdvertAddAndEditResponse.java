/*
 * Advert get response plus an auth token, which can only be set.
 */
package com.quaranex.irr.android.api.response.advertisements;

public class IrrAdvertAddAndEditResponse extends IrrAdvertGetResponse {
    private String mAuthToken;

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }
}
