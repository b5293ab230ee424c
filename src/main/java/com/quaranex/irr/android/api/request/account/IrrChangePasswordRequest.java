/*
 * Changes the password by POSTing the auth token with the old and new passwords to
 * account/changepassword.
 */
package com.quaranex.irr.android.api.request.account;

public class IrrChangePasswordRequest extends IrrBaseAccountRequest {

    /**
     * Adds the token directly, under the same "auth_token" name that setParamAuthToken uses.
     */
    public IrrChangePasswordRequest(String authToken, String oldPassword, String newPassword) {
        getRequestParamsContainer()
                .addParam("auth_token", authToken)
                .addParam("old_password", oldPassword)
                .addParam("new_password", newPassword);
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String methodUrlSuffix() {
        return super.methodUrlSuffix() + "/changepassword";
    }
}
