/*
 * Wraps an in-app content JSON object and parses its optional "buttons" array into ButtonJson
 * records once, in the constructor. Its getters log errors and return fallbacks instead of
 * throwing: getJsonInt and getJsonFloat return -1, and getJsonString returns "", when a key is
 * missing or has the wrong type.
 */
package com.pelteno.insider.inapps;

import com.pelteno.insider.Insider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InappJsonParser {

    private JSONObject mContent;
    private ArrayList<ButtonJson> buttonJsons = new ArrayList<ButtonJson>();

    /**
     * A button missing buttonPosition, borderRadius, textSize, backgroundColor, buttonText or
     * textColor throws and stops parsing, so it and every later button are dropped while earlier
     * ones are kept. action, actionHelper and buttonEvent are optional and default to -1, "" and
     * "". Null content leaves the list empty.
     */
    public InappJsonParser(JSONObject content) {
        this.mContent = content;
        try {
            if (mContent.has("buttons")) {
                JSONArray buttonsArray = mContent.getJSONArray("buttons");
                if (buttonsArray != null && buttonsArray.length() > 0) {
                    for (int i = 0; i < buttonsArray.length(); i++) {
                        JSONObject buttonObject = buttonsArray.getJSONObject(i);
                        int action = -1;
                        String actionHelper = "";
                        String buttonEvent = "";

                        if (buttonObject.has("action"))
                            action = buttonObject.getInt("action");
                        if (buttonObject.has("actionHelper"))
                            actionHelper = buttonObject.getString("actionHelper");

                        if (buttonObject.has("buttonEvent"))
                            buttonEvent = buttonObject.getString("buttonEvent");

                        buttonJsons.add(new ButtonJson(buttonObject.getInt("buttonPosition"), (float) buttonObject.getDouble("borderRadius"),
                                (float) buttonObject.getDouble("textSize"), buttonObject.getString("backgroundColor"),
                                buttonObject.getString("buttonText"), buttonObject.getString("textColor"), action,
                                actionHelper, buttonEvent));
                    }
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

    }

    /**
     * Returns the list itself rather than a copy, in the same order as the JSON array.
     */
    public ArrayList<ButtonJson> getButtonJsons() {
        return buttonJsons;
    }

    /**
     * A stored -1 and a missing key give the same result.
     */
    public int getJsonInt(String key) {
        int returnValue = -1;
        try {
            returnValue = this.mContent.getInt(key);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return returnValue;
    }

    /**
     * Unlike the getters, this logs nothing and returns false for null content.
     */
    public boolean contains(String key) {
        if (mContent != null) {
            return this.mContent.has(key);
        }

        return false;
    }

    public String getJsonString(String key) {
        String returnValue = "";
        try {
            returnValue = this.mContent.getString(key);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return returnValue;
    }

    /**
     * The double from getDouble is narrowed to float, so very precise values lose digits.
     */
    public float getJsonFloat(String key) {
        float returnValue = -1;
        try {
            returnValue = (float) this.mContent.getDouble(key);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return returnValue;
    }

    /**
     * Holds one button's values; the constructor overwrites every field initialiser.
     */
    class ButtonJson {
        private int mButtonPosition = -1;
        private int mAction = -1;
        private float mBorderRadius = -1;
        private float mTextSize = -1;
        private String mBackgroundColor = "";
        private String mButtonText = "";
        private String mTextColor = "";
        private String mActionHelper = "";
        private String mButtonEvent = "";

        public ButtonJson(int buttonPosition, float borderRadius, float textSize, String backgroundColor,
                          String buttonText, String textColor, int action, String actionHelper, String buttonEvent) {
            this.mButtonPosition = buttonPosition;
            this.mBorderRadius = borderRadius;
            this.mTextSize = textSize;
            this.mBackgroundColor = backgroundColor;
            this.mButtonText = buttonText;
            this.mTextColor = textColor;
            this.mAction = action;
            this.mActionHelper = actionHelper;
            this.mButtonEvent = buttonEvent;
        }

        public String getButtonEvent() {
            return mButtonEvent;
        }

        public int getButtonPosition() {
            return mButtonPosition;
        }


        public float getBorderRadius() {
            return mBorderRadius;
        }

        public float getTextSize() {
            return mTextSize;
        }

        public String getBackgroundColor() {
            return mBackgroundColor;
        }

        public String getButtonText() {
            return mButtonText;
        }

        public String getTextColor() {
            return mTextColor;
        }

        public int getAction() { return mAction; }

        public String getActionHelper() { return mActionHelper; }
    }
}
