/*
 * Describes a full advertisement by extending the short model with a category, contact details,
 * text, votes, video, grouped custom fields and seller information. Contacts come in two sets, a
 * primary and an additional one, each with a list of phone numbers, an extra phone string and a
 * seller name. Custom fields nest two levels deep, with groups holding titled name-value entries,
 * while SellerInfo holds the seller's own identity and contact lists. The nested types implement
 * Serializable, so an advertisement can be serialized whole together with the fields of its
 * Serializable parent.
 */
package com.quaranex.irr.android.api.response.advertisements.model;

import java.io.Serializable;
import java.util.List;

public class IrrAdvertisementModel extends IrrAdvertisementShortModel {
    private String mCategory;
    /**
     * Kept as the raw string given to the setter; no date parsing happens in this class.
     */
    private String mDateFinish;
    private String mSourceFrom;

    /**
     * Numbers for the primary contact are held as a list, so an advert can carry several;
     * mPhoneAdd and mSeller belong to the same contact.
     */
    private List<String> mPhone;

    private String mPhoneAdd;
    private String mSeller;

    // additional phone
    private List<String> mPhone2;

    /**
     * mPhoneAdd2 and mSeller2 pair with mPhone2 in the same way that mPhoneAdd and mSeller pair
     * with mPhone.
     */
    private String mPhoneAdd2;
    private String mSeller2;

    /**
     * Messenger handles, stored as given, each with a getter and a setter.
     */
    private String mSkype;
    private String mIcq;

    /**
     * mShowplace and mEmail are free-form strings; no format check happens when they are set.
     */
    private String mShowplace;
    private String mEmail;

    /**
     * mPowerSite has a getter, while mPower and mUrl can only be set and in this class appear only
     * through toString.
     */
    private String mPowerSite;
    private String mPower;

    private String mUrl;
    private String mText;

    /**
     * Boxed, so a vote count that was never set stays null rather than 0; it has only a setter.
     */
    private Integer mVotes;

    private String mVideo;

    /**
     * Each group carries its own sort index, but this class keeps the list in the order it was set
     * and sorts nothing.
     */
    private List<GroupCustomField> mGroupCustomFields;

    private SellerInfo mSellerInfo;

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setDateFinish(String dateFinish) {
        mDateFinish = dateFinish;
    }

    public void setSourceFrom(String sourceFrom) {
        mSourceFrom = sourceFrom;
    }


    public List<String> getPhone() {
        return mPhone;
    }

    public void setPhone(List<String> phone) {
        mPhone = phone;
    }

    public String getPhoneAdd() {
        return mPhoneAdd;
    }

    public void setPhoneAdd(String phoneAdd) {
        mPhoneAdd = phoneAdd;
    }

    public String getSeller() {
        return mSeller;
    }

    public void setSeller(String seller) {
        mSeller = seller;
    }

    public List<String> getPhone2() {
        return mPhone2;
    }

    public void setPhone2(List<String> phone2) {
        mPhone2 = phone2;
    }

    public String getPhoneAdd2() {
        return mPhoneAdd2;
    }

    public void setPhoneAdd2(String phoneAdd2) {
        mPhoneAdd2 = phoneAdd2;
    }

    public String getSeller2() {
        return mSeller2;
    }

    public void setSeller2(String seller2) {
        mSeller2 = seller2;
    }

    public String getSkype() {
        return mSkype;
    }

    public void setSkype(String skype) {
        mSkype = skype;
    }

    public String getIcq() {
        return mIcq;
    }

    public void setIcq(String icq) {
        mIcq = icq;
    }

    public String getShowplace() {
        return mShowplace;
    }

    public void setShowplace(String showplace) {
        mShowplace = showplace;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPowerSite() {
        return mPowerSite;
    }

    public void setPowerSite(String powerSite) {
        mPowerSite = powerSite;
    }

    public void setPower(String power) {
        mPower = power;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setVotes(Integer votes) {
        mVotes = votes;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        mVideo = video;
    }

    public List<GroupCustomField> getGroupCustomFields() {
        return mGroupCustomFields;
    }

    public void setGroupCustomFields(List<GroupCustomField> groupCustomFields) {
        mGroupCustomFields = groupCustomFields;
    }

    public SellerInfo getSellerInfo() {
        return mSellerInfo;
    }

    public void setSellerInfo(SellerInfo sellerInfo) {
        mSellerInfo = sellerInfo;
    }

    /**
     * Lists only the fields declared in this class, not those of IrrAdvertisementShortModel,
     * because super.toString() is not called. String fields are wrapped in single quotes, lists
     * and nested objects print through their own toString, and a null prints as null, so a missing
     * email shows as mEmail='null'.
     */
    @Override
    public String toString() {
        return "IrrAdvertisementModel{" +
                "mCategory='" + mCategory + '\'' +
                ", mDateFinish='" + mDateFinish + '\'' +
                ", mSourceFrom='" + mSourceFrom + '\'' +
                ", mPhone=" + mPhone +
                ", mPhoneAdd='" + mPhoneAdd + '\'' +
                ", mSeller='" + mSeller + '\'' +
                ", mPhone2=" + mPhone2 +
                ", mPhoneAdd2='" + mPhoneAdd2 + '\'' +
                ", mSeller2='" + mSeller2 + '\'' +
                ", mSkype='" + mSkype + '\'' +
                ", mIcq='" + mIcq + '\'' +
                ", mShowplace='" + mShowplace + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPowerSite='" + mPowerSite + '\'' +
                ", mPower='" + mPower + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mText='" + mText + '\'' +
                ", mVotes=" + mVotes +
                ", mVideo='" + mVideo + '\'' +
                ", mGroupCustomFields=" + mGroupCustomFields +
                ", mSellerInfo=" + mSellerInfo +
                '}';
    }

    /**
     * A titled group of custom fields; it must be Serializable because serializing an
     * advertisement also writes this list and every element in it.
     */
    public static class GroupCustomField implements Serializable {
        private String mTitle;
        private Integer mSortIndex;

        private List<CustomField> mCustomFields;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        /**
         * Boxed, so an index that was never set comes back as null, and unboxing that to int would
         * throw a NullPointerException.
         */
        public Integer getSortIndex() {
            return mSortIndex;
        }

        public void setSortIndex(Integer sortIndex) {
            mSortIndex = sortIndex;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this group.
         */
        public List<CustomField> getCustomFields() {
            return mCustomFields;
        }

        public void setCustomFields(List<CustomField> customFields) {
            mCustomFields = customFields;
        }

        @Override
        public String toString() {
            return "GroupCustomField{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mSortIndex=" + mSortIndex +
                    ", mCustomFields=" + mCustomFields +
                    '}';
        }

        /**
         * Single entry of a group, holding three strings that stay null until their setters run;
         * like the group, it is Serializable so nested serialization succeeds.
         */
        public static class CustomField implements Serializable {
            private String mName;
            private String mTitle;
            private String mValue;

            public String getName() {
                return mName;
            }

            public void setName(String name) {
                mName = name;
            }

            public String getTitle() {
                return mTitle;
            }

            public void setTitle(String title) {
                mTitle = title;
            }

            public String getValue() {
                return mValue;
            }

            public void setValue(String value) {
                mValue = value;
            }

            @Override
            public String toString() {
                return "CustomField{" +
                        "mName='" + mName + '\'' +
                        ", mTitle='" + mTitle + '\'' +
                        ", mValue='" + mValue + '\'' +
                        '}';
            }
        }
    }

    /**
     * The seller's identity and contacts, with each kind of number kept as a list; only the id and
     * the logo have getters, and the rest are written through setters and seen in toString.
     */
    public static class SellerInfo implements Serializable {
        private String mId;
        private String mName;
        private String mTitle;
        private String mAddress;
        private List<String> mPhone;
        private List<String> mMobile;
        private List<String> mLandPhone;
        private List<String> mFax;
        private String mLogo;
        private String mSubdomain;

        public void setPhone(List<String> phone) {
            mPhone = phone;
        }

        public void setMobile(List<String> mobile) {
            mMobile = mobile;
        }

        public void setLandPhone(List<String> landPhone) {
            mLandPhone = landPhone;
        }

        public void setFax(List<String> fax) {
            mFax = fax;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public String getLogo() {
            return mLogo;
        }

        public void setLogo(String logo) {
            mLogo = logo;
        }

        public void setSubdomain(String subdomain) {
            mSubdomain = subdomain;
        }

        public void setName(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            // Unlike the outer toString, list fields here are also wrapped in single quotes, so a
            // list holding one number prints as mPhone='[123]' and an unset one as mPhone='null'.
            return "SellerInfo{" +
                    "mId='" + mId + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mTitle='" + mTitle + '\'' +
                    ", mAddress='" + mAddress + '\'' +
                    ", mPhone='" + mPhone + '\'' +
                    ", mMobile='" + mMobile + '\'' +
                    ", mLandPhone='" + mLandPhone + '\'' +
                    ", mFax='" + mFax + '\'' +
                    ", mLogo='" + mLogo + '\'' +
                    ", mSubdomain='" + mSubdomain + '\'' +
                    '}';
        }
    }
}
