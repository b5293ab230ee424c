/*
 * Asks for a password reset by POSTing the email to account/restore, without any auth token.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrResetPasswordRequest extends IrrBaseAccountRequest {

    public IrrResetPasswordRequest(String email) {
        getRequestParamsContainer().addParam("email", email);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/restore";
    }
}
