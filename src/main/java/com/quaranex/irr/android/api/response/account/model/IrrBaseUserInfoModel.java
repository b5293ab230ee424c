/*
 * Holds the basic account fields of a user as filled through setters: two identifiers, email,
 * login, phone, mobile and a subscription flag. Only the email, the phone and the flag can be read
 * back through this class.
 */
package com.quaranex.irr.android.api.response.account.model;

public class IrrBaseUserInfoModel {

    private String mOdId;
    private String mMmId;
    private String mEmail;
    private String mLogin;

    private String mPhone;
    private String mMobile;

    /**
     * Primitive, so it reads false until setDontSubscribe is called.
     */
    private boolean mDontSubscribe;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setLogin(String login) {
        mLogin = login;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public boolean isDontSubscribe() {
        return mDontSubscribe;
    }

    public void setDontSubscribe(boolean dontSubscribe) {
        mDontSubscribe = dontSubscribe;
    }

    public void setMmId(String mmId) {
        mMmId = mmId;
    }

    public void setOdId(String odId) {
        mOdId = odId;
    }
}
