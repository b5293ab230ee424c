/*
 * Logs in by POSTing username and password to the account/login endpoint.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrLoginRequest extends IrrBaseAccountRequest {

    public IrrLoginRequest(String username, String password) {
        getRequestParamsContainer().addParam("username", username);
        getRequestParamsContainer().addParam("password",password);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/login";
    }

}
