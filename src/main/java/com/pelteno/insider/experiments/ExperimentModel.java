/*
 * Holds one experiment's view changes as plain data: which view it targets (view type and id), the
 * text, colors, image source, text size and style to apply, and the experiment's id, active and
 * track flags and app version. Callers fill it through the setters, and no setter checks its
 * input. Strings left unset stay null, and numbers and flags stay 0 and false.
 */
package com.pelteno.insider.experiments;

/**
 * Experiment Model Class
 */
public class ExperimentModel {

    /**
     * A null string means "leave this property of the view unchanged". The colors are kept as text
     * and only turned into color ints when they are applied to a view.
     */
    private String text, viewType, textColor, backgroundColor, imageSource, activity;
    /**
     * The italic and bold flags together pick one typeface style. If both are false, the style is
     * normal.
     */
    private boolean italic, bold, active, track;
    /**
     * viewId is matched against the id of an Android view. A textSize of 0 or less means the
     * current size is kept. experimentId is 0 when the model was built without one.
     */
    private int viewId, textSize, experimentId;
    /**
     * This field is set separately from the fields above, so a model can have it null while the
     * view fields are filled in.
     */
    private String appVersion;

    public boolean isTrack() {
        return track;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.appVersion = mAppVersion;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String mActivity) {
        this.activity = mActivity;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean mActive) {
        this.active = mActive;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int mExperimentId) {
        this.experimentId = mExperimentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        this.text = mText;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String mViewType) {
        this.viewType = mViewType;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String mTextColor) {
        this.textColor = mTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.backgroundColor = mBackgroundColor;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String mImageSource) {
        this.imageSource = mImageSource;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean mItalic) {
        this.italic = mItalic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean mBold) {
        this.bold = mBold;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int mViewId) {
        this.viewId = mViewId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int mTextSize) {
        this.textSize = mTextSize;
    }


    /**
     * Prints every field except appVersion, in a fixed order, for logging and debugging.
     */
    @Override
    public String toString() {
        return "ExperimentModel{" +
                "text='" + text + '\'' +
                ", viewType='" + viewType + '\'' +
                ", textColor='" + textColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", imageSource='" + imageSource + '\'' +
                ", activity='" + activity + '\'' +
                ", italic=" + italic +
                ", bold=" + bold +
                ", active=" + active +
                ", viewId=" + viewId +
                ", textSize=" + textSize +
                ", track=" + track +
                ", experimentId=" + experimentId +
                '}';
    }
}
