/*
 * Fetches the account profile with a GET to the account endpoint, authenticated by the token.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrAccountProfileRequest extends IrrBaseAccountRequest {

    public IrrAccountProfileRequest(String authToken) {
        setParamAuthToken(authToken);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
