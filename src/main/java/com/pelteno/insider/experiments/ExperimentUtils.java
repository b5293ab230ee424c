/*
 * Connects experiment data to the Android UI and to reporting. JSON from the server or rows from
 * the database become ExperimentModel or ExperimentLoadModel objects, and a model's text, colors,
 * image, size and style are pushed onto a Button, ImageView or TextView. getLogs drains the click
 * counts that ExperimentFactory.viewMap shares and groups them by experiment id into a JSON
 * report. Every method catches its own exceptions and passes them to Insider.Instance.putErrorLog.
 * The converters then return null, getLogs returns an empty array, and the view setters stop
 * partway through.
 */
package com.pelteno.insider.experiments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Experiment utils class
 */
public class ExperimentUtils {
    /**
     * Creates list to send click count
     *
     * @return JSONArray of view which is received experiment.
     */
    public static JSONArray getLogs() {
        // This starts empty and is only replaced once the full report is built, so any failure
        // makes the method return an empty array.
        JSONArray expLogArray = new JSONArray();
        try {
            // Maps each experiment id to its list of click entries, so that several views under
            // one experiment end up in the same list.
            HashMap<Integer, JSONArray> modHash = new HashMap<>();
            if (ExperimentFactory.viewMap != null && ExperimentFactory.viewMap.size() > 0) {
                for (String buttonClick : ExperimentFactory.viewMap.keySet()) {
                    // Keys are split on '+'. A three-part key is "controller+viewId+experimentId",
                    // and a one-part key is just the experiment id. Keys with any other number of
                    // parts are skipped.
                    String[] keys = buttonClick.split("\\+");

                    if (keys.length == 3) {
                        // A non-numeric part throws NumberFormatException, which is caught below
                        // and drops the whole report.
                        int expId = Integer.parseInt(keys[2]);
                        JSONObject clickObject = new JSONObject();
                        clickObject.put("view_id", Integer.parseInt(keys[1]));
                        // For example, the key "MainActivity+2131+7" with a count of 3 becomes
                        // {"view_id":2131,"click_count":3,"controller_name":"MainActivity"} under
                        // experiment 7.
                        clickObject.put("click_count", ExperimentFactory.viewMap.get(buttonClick));
                        clickObject.put("controller_name", keys[0]);

                        JSONArray jsonList;
                        if (modHash.containsKey(expId)) {
                            jsonList = modHash.get(expId);
                        } else {
                            jsonList = new JSONArray();
                        }

                        jsonList.put(clickObject);
                        modHash.put(expId, jsonList);
                    } else if (keys.length == 1) {
                        // A bare experiment id still gets an entry, so the experiment appears in
                        // the report even if none of its views were clicked.
                        int expId = Integer.parseInt(keys[0]);
                        if (!modHash.containsKey(expId))
                            modHash.put(expId, new JSONArray());
                    }
                }
            }

            JSONArray experimentLogArray = new JSONArray();
            // The entries come out in HashMap order, so the order of experiments in the report is
            // not fixed.
            for (Integer modHashKey : modHash.keySet()) {
                JSONObject experimentObject = new JSONObject();
                experimentObject.put("experiment_id", modHashKey);
                JSONArray clickLog = modHash.get(modHashKey);
                // An experiment with no clicks is reported as just {"experiment_id":N}, with no
                // "clicks" key.
                if (clickLog != null && clickLog.length() > 0)
                    experimentObject.put("clicks", modHash.get(modHashKey));
                experimentLogArray.put(experimentObject);
            }

            expLogArray = experimentLogArray;
            // The counts are cleared only after the report is built, so each call reports only
            // clicks since the last successful call. If an exception is thrown first, the counts
            // are kept.
            ExperimentFactory.viewMap.clear();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return expLogArray;
    }

    /**
     * Creates experimentModel from received experiment.
     *
     * @param experimentId       is unique id of experiment.
     * @param receivedExperiment is received experiment data.
     * @return ExperimentModel
     */
    public static ExperimentModel experimentModelConverter(int experimentId, JSONObject receivedExperiment) {
        // Returns null unless the JSON has both a non-zero "viewId" and a "viewType". A model
        // without a target view is never created.
        ExperimentModel experimentModel = null;
        try {
            int viewId;
            if (receivedExperiment.has("viewId"))
                viewId = receivedExperiment.getInt("viewId");
            else
                viewId = 0;

            String viewType;
            if (receivedExperiment.has("viewType"))
                viewType = receivedExperiment.getString("viewType");
            else
                viewType = null;

            if (viewId != 0 && viewType != null) {
                experimentModel = new ExperimentModel();
                experimentModel.setExperimentId(experimentId);
                experimentModel.setViewId(viewId);
                experimentModel.setViewType(viewType);
                // Optional keys that are missing fall back to null, 0 or false, and those defaults
                // mean "leave as is" when the model is applied. A key that is present but has the
                // wrong type throws, and the whole result becomes null.
                experimentModel.setText(receivedExperiment.has("text") ? receivedExperiment.getString("text") : null);
                experimentModel.setTextColor(receivedExperiment.has("textColor") ? receivedExperiment.getString("textColor") : null);
                experimentModel.setBackgroundColor(receivedExperiment.has("backgroundColor") ? receivedExperiment.getString("backgroundColor") : null);
                experimentModel.setImageSource(receivedExperiment.has("imageSource") ? receivedExperiment.getString("imageSource") : null);
                experimentModel.setTextSize(receivedExperiment.has("textSize") ? receivedExperiment.getInt("textSize") : 0);
                experimentModel.setItalic(receivedExperiment.has("italic") ? receivedExperiment.getBoolean("italic") : false);
                experimentModel.setBold(receivedExperiment.has("bold") ? receivedExperiment.getBoolean("bold") : false);
                // active, activity and appVersion are not set here, so they keep their defaults.
                experimentModel.setTrack(receivedExperiment.has("track") ? receivedExperiment.getBoolean("track") : false);
            }

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
            experimentModel = null;
        }
        return experimentModel;
    }

    /**
     * Creates experimentModel for diagnostic panel from received experiment.
     *
     * @param receivedExperiment is received experiment data.
     * @return ExperimentModel
     */
    public static ExperimentModel experimentModelConverterForPanel(JSONObject receivedExperiment) {
        // Same rules as experimentModelConverter, except no experiment id is given, so
        // experimentId stays 0.
        ExperimentModel experimentModel = null;
        try {
            int viewId;
            if (receivedExperiment.has("viewId"))
                viewId = receivedExperiment.getInt("viewId");
            else
                viewId = 0;

            String viewType;
            if (receivedExperiment.has("viewType"))
                viewType = receivedExperiment.getString("viewType");
            else
                viewType = null;

            if (viewId != 0 && viewType != null) {
                experimentModel = new ExperimentModel();
                experimentModel.setViewId(viewId);
                experimentModel.setViewType(viewType);
                experimentModel.setText(receivedExperiment.has("text") ? receivedExperiment.getString("text") : null);
                experimentModel.setTextColor(receivedExperiment.has("textColor") ? receivedExperiment.getString("textColor") : null);
                experimentModel.setBackgroundColor(receivedExperiment.has("backgroundColor") ? receivedExperiment.getString("backgroundColor") : null);
                experimentModel.setImageSource(receivedExperiment.has("imageSource") ? receivedExperiment.getString("imageSource") : null);
                experimentModel.setTextSize(receivedExperiment.has("textSize") ? receivedExperiment.getInt("textSize") : 0);
                experimentModel.setItalic(receivedExperiment.has("italic") ? receivedExperiment.getBoolean("italic") : false);
                experimentModel.setBold(receivedExperiment.has("bold") ? receivedExperiment.getBoolean("bold") : false);
                experimentModel.setTrack(receivedExperiment.has("track") ? receivedExperiment.getBoolean("track") : false);
            }

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
            experimentModel = null;
        }
        return experimentModel;
    }

    /**
     * Creates ExperimentLoadModel from received experiment for storing DB.
     *
     * @param appVersion         is app version of user
     * @param experimentId       is unique id of experiment.
     * @param active             is experiment active or not
     * @param receivedExperiment is received experiment data
     * @return ExperimentLoadModel
     */
    public static ExperimentLoadModel experimentModelConverterForBulk(String appVersion,
                                                                      int experimentId,
                                                                      boolean active,
                                                                      JSONObject receivedExperiment) {
        // The experiment JSON is kept as a string for the database rather than parsed into view
        // fields. A null receivedExperiment throws here, and the method returns null.
        ExperimentLoadModel experimentLoadModel;
        try {
            experimentLoadModel = new ExperimentLoadModel();
            experimentLoadModel.setAppVersion(appVersion);
            experimentLoadModel.setExperimentId(experimentId);
            experimentLoadModel.setActive(active);
            experimentLoadModel.setReceivedExperiment(receivedExperiment.toString());
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
            experimentLoadModel = null;
        }
        return experimentLoadModel;
    }

    /**
     * Creates ExperimentLoadModel from received experiment from DB.
     *
     * @param cursor DB cursor object
     * @return ExperimentLoadModel
     */
    public static ExperimentLoadModel experimentModelConverterForBulkCursor(Cursor cursor) {
        // Reads the columns experiment_id, objects, active and app_version by name. Any failure
        // while reading the row is logged and gives null.
        ExperimentLoadModel experimentLoadModel;
        try {
            experimentLoadModel = new ExperimentLoadModel();
            experimentLoadModel.setExperimentId(cursor.getInt(cursor.getColumnIndex("experiment_id")));
            experimentLoadModel.setReceivedExperiment(cursor.getString(cursor.getColumnIndex("objects")));
            // The active flag is stored as an integer: only 1 means true, and every other value
            // means false.
            experimentLoadModel.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1 ? true : false);
            experimentLoadModel.setAppVersion(cursor.getString(cursor.getColumnIndex("app_version")));
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
            experimentLoadModel = null;
        }
        return experimentLoadModel;
    }

    /**
     * Set experiment model attributes to button
     *
     * @param experimentButton   is object of Button which need attributes.
     * @param experimentModel    is model which created by received experiment.
     * @param activity           is activity which will view to be added.
     * @param initialDrawableMap is initial drawables of buttons.
     * @return Button with setting values.
     */
    static public Button setButtonAttributes(Button experimentButton, ExperimentModel experimentModel, Activity activity, Map<String, Drawable> initialDrawableMap) {
        // The image is applied before the background color. Because setBackgroundColor replaces
        // the background, a model with both a background color and a non-"Initial" image ends up
        // showing the color.
        try {
            if (experimentModel.getImageSource() != null) {
                // "Initial" means "restore the drawable saved before the experiment". The lookup
                // key is activity simple name + "Button" + view id, for example "MainActivity" +
                // "Button" + 2131 gives "MainActivityButton2131".
                if (experimentModel.getImageSource().equals("Initial")) {
                    // setBackground exists only from API level 16, so older devices use the older
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        experimentButton.setBackground(initialDrawableMap.get(activity.getClass().getSimpleName() + "Button" + experimentButton.getId()));
                    } else {
                        experimentButton.setBackgroundDrawable(initialDrawableMap.get(activity.getClass().getSimpleName() + "Button" + experimentButton.getId()));
                    }
                } else {
                    experimentButton.setBackgroundResource(StaticUtils.getDrawableById(experimentModel.getImageSource(), activity));
                }
            }
            if (experimentModel.getText() != null)
                experimentButton.setText(experimentModel.getText());
            if (experimentModel.getTextColor() != null)
                experimentButton.setTextColor(Color.parseColor(experimentModel.getTextColor()));
            if (experimentModel.getBackgroundColor() != null)
                experimentButton = (Button) setBackgroundColorWithPadding(experimentButton, Color.parseColor(experimentModel.getBackgroundColor()));
            // The size is applied in scaled pixels only when it is positive, so 0 keeps the
            // button's current size.
            if (experimentModel.getTextSize() > 0)
                experimentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, experimentModel.getTextSize());

            // The style is reset to normal first, so an italic or bold style from an earlier
            // application is cleared when the model sets neither flag.
            experimentButton.setTypeface(null, Typeface.NORMAL);
            if (experimentModel.isItalic() && experimentModel.isBold())
                experimentButton.setTypeface(null, Typeface.BOLD_ITALIC);
            else {
                // This branch is reached only when the two flags are not both true, so at most one
                // of these two calls runs.
                if (experimentModel.isItalic()) {
                    experimentButton.setTypeface(null, Typeface.ITALIC);
                }
                if (experimentModel.isBold()) {
                    experimentButton.setTypeface(null, Typeface.BOLD);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        // The same button that was passed in is returned, with the changes applied to it in place.
        return experimentButton;
    }

    /**
     * Sets background color of the view by considering padding
     *
     * @param view  to be set background color
     * @param color background color of view
     * @return background colored view
     */
    static public View setBackgroundColorWithPadding(View view, int color) {
        try {
            // The current padding is saved because changing the background can change the view's
            // padding. Restoring it afterwards keeps the content from shifting.
            int paddingBottom = view.getPaddingBottom();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingLeft = view.getPaddingLeft();
            view.setBackgroundColor(color);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

        return view;
    }

    /**
     * Set experiment model attributes to ImageView
     *
     * @param experimentImageView is object of ImageView which need attributes.
     * @param experimentModel     is model which created by received experiment.
     * @param activity            is activity which will view to be added.
     * @param initialDrawableMap  is initial drawables of image views.
     */
    static public void setImageViewAttributes(ImageView experimentImageView, ExperimentModel experimentModel, Activity activity, Map<String, Drawable> initialDrawableMap) {
        try {
            // Only the image source is used here. Text, colors, size and style in the model are
            // ignored for image views.
            if (experimentModel.getImageSource() != null) {
                // An ImageView that already has a background gets the experiment image as its
                // background. Otherwise the image is set as its content through setImageDrawable
                // or setImageResource.
                if (experimentImageView.getBackground() != null) {
                    if (experimentModel.getImageSource().equals("Initial")) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            // The saved drawable is looked up with "ImageView" in the key, for
                            // example "MainActivityImageView2131".
                            experimentImageView.setBackground(initialDrawableMap.get(activity.getClass().getSimpleName() + "ImageView" + experimentImageView.getId()));
                        } else {
                            experimentImageView.setBackgroundDrawable(initialDrawableMap.get(activity.getClass().getSimpleName() + "ImageView" + experimentImageView.getId()));
                        }
                    } else {
                        experimentImageView.setBackgroundResource(StaticUtils.getDrawableById(experimentModel.getImageSource(), activity));
                    }
                } else {
                    if (experimentModel.getImageSource().equals("Initial")) {
                        experimentImageView.setImageDrawable(initialDrawableMap.get(activity.getClass().getSimpleName() + "ImageView" + experimentImageView.getId()));
                    } else {
                        experimentImageView.setImageResource(StaticUtils.getDrawableById(experimentModel.getImageSource(), activity));
                    }
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Set experiment model attributes to TextView
     *
     * @param experimentTextView is object of TextView which need attributes.
     * @param experimentModel    is model which created by received experiment.
     * @param activity           is activity which will view to be added.
     * @param initialDrawableMap is initial drawables of text views.
     */
    static public void setTextViewAttributes(TextView experimentTextView, ExperimentModel experimentModel, Activity activity, Map<String, Drawable> initialDrawableMap) {
        // The steps are the same as in setButtonAttributes, except the saved drawable key uses
        // "TextView" and nothing is returned.
        try {
            if (experimentModel.getImageSource() != null) {
                if (experimentModel.getImageSource().equals("Initial")) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        experimentTextView.setBackground(initialDrawableMap.get(activity.getClass().getSimpleName() + "TextView" + experimentTextView.getId()));
                    } else {
                        experimentTextView.setBackgroundDrawable(initialDrawableMap.get(activity.getClass().getSimpleName() + "TextView" + experimentTextView.getId()));
                    }
                } else {
                    experimentTextView.setBackgroundResource(StaticUtils.getDrawableById(experimentModel.getImageSource(), activity));
                }
            }
            if (experimentModel.getText() != null)
                experimentTextView.setText(experimentModel.getText());
            if (experimentModel.getTextColor() != null)
                experimentTextView.setTextColor(Color.parseColor(experimentModel.getTextColor()));
            // The returned view is the same TextView instance, so the cast cannot fail and later
            // steps change the same view.
            if (experimentModel.getBackgroundColor() != null)
                experimentTextView = (TextView) setBackgroundColorWithPadding(experimentTextView, Color.parseColor(experimentModel.getBackgroundColor()));
            if (experimentModel.getTextSize() > 0)
                experimentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, experimentModel.getTextSize());

            // The style is reset to normal first so that a style from an earlier application does
            // not stay on the view.
            experimentTextView.setTypeface(null, Typeface.NORMAL);
            if (experimentModel.isItalic() && experimentModel.isBold())
                experimentTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            else {
                if (experimentModel.isItalic()) {
                    experimentTextView.setTypeface(null, Typeface.ITALIC);
                }
                if (experimentModel.isBold()) {
                    experimentTextView.setTypeface(null, Typeface.BOLD);
                }
            }

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
