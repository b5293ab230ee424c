/*
 * Logs out by POSTing the auth token to account/logout; the suffix is built on the base account
 * path.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrLogoutRequest extends IrrBaseAccountRequest {

    public IrrLogoutRequest(String authToken) {
        setParamAuthToken(authToken);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/logout";
    }
}
