package com.quaranex.irr.android.api.response.account.model;

/**
 * A private (non-partner) user: the base user info plus names, a second email and messengers.
 * Every field here stays null until its setter runs.
 */
public class IrrUserInfoModel extends IrrBaseUserInfoModel {

    private String mFirstName;
    private String mLastName;
    private String mOtherEmail;
    private String mSkype;
    private String mIcq;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getOtherEmail() {
        return mOtherEmail;
    }

    public void setOtherEmail(String otherEmail) {
        mOtherEmail = otherEmail;
    }

    public void setSkype(String skype) {
        mSkype = skype;
    }

    public void setIcq(String icq) {
        mIcq = icq;
    }
}
