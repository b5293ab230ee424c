/*
 * Registers an account by POSTing email and password to the account endpoint; no auth token is
 * sent.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrAccountRegisterRequest extends IrrBaseAccountRequest {

    public IrrAccountRegisterRequest(String email, String password) {
        getRequestParamsContainer().addParam("email", email);
        getRequestParamsContainer().addParam("password", password);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
