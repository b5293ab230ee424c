/*
 * Static helpers that style in-app views and build their button row. createButtonLayout reads the
 * layout type from an InappJsonParser and inflates a single, stacked or adjacent button container.
 * It fills the container's first two buttons from the parsed records, sized as percentages of the
 * given pixel values, and attaches the container to the in-app layout. A click reports the
 * button's position, action and helper to the DismissListener and tags its event 800 ms later.
 */
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteno.insider.Insider;
import com.pelteno.insider.R;

import java.util.ArrayList;

public class ViewHelper {

    /**
     * The corner radius is a percentage of screenWidth: a width of 1080 and a radius of 5 give 54
     * px. The radius is returned even when the colour is empty; a bad colour makes parseColor
     * throw, which is logged and leaves the background unchanged.
     */
    public static float setRadiusAndBackground(float screenWidth, View backgroundSet, String backgroundColor, float borderRadius) {
        float ratio = (screenWidth * borderRadius) / 100;
        try {
            if (!backgroundColor.equals("")) {
                PaintDrawable shape = new PaintDrawable(Color.parseColor(backgroundColor));
                shape.setCornerRadius(ratio);
                // setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    backgroundSet.setBackground(shape);
                } else {
                    backgroundSet.setBackgroundDrawable(shape);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return ratio;
    }

    /**
     * Applies the size in raw pixels; a null typeface with a style makes the platform use its
     * default family in that style.
     */
    public static void textAttrSetter(TextView textView, String text, int color, float size, int style) {
        try {
            textView.setText(text);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textView.setTypeface(null, style);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * pixels[0] sets widths and gaps, pixels[1] sets button height, and pixels[2] sets text size
     * and corner radius. A buttonLayout other than 0, 1 or 2, including the -1 returned for a
     * missing key, builds nothing.
     */
    public static void createButtonLayout(View inflatedLayout, final Activity activity, final InappJsonParser inappJsonParser, int[] pixels, final DismissListener dismissListener) {
        try {
            LinearLayout parentLinearLayout;
            // For pixels {1080, 1920, …}: height = 9·1920/100 = 172 px, gap = 4·1080/100 = 43 px.
            int dpValue = (int)(9 * pixels[1] / 100f);
            int dpValueBetweenButton = (int)(4 * pixels[0] / 100f);
            int buttonWidth = 0;
            LinearLayout inflatedButtonLayout = null;
            LayoutInflater inflater = LayoutInflater.from(activity);
            boolean isBetweenButton = false;
            switch (inappJsonParser.getJsonInt("buttonLayout")) {
                case 0:
                    buttonWidth = (int) (92 * pixels[0] / 100f);
                    inflatedButtonLayout = (LinearLayout) inflater.inflate(R.layout.button_single, null);
                    break;
                case 1:
                    isBetweenButton = true;
                    buttonWidth = (int) (92 * pixels[0] / 100f);
                    inflatedButtonLayout = (LinearLayout) inflater.inflate(R.layout.button_stacked, null);
                    break;
                case 2:
                    isBetweenButton = true;
                    buttonWidth = (int) (44 * pixels[0] / 100f);
                    inflatedButtonLayout = (LinearLayout) inflater.inflate(R.layout.button_adjacent, null);
                    break;
            }

            if (inflatedButtonLayout != null) {
                ArrayList<InappJsonParser.ButtonJson> buttonDatas = inappJsonParser.getButtonJsons();
                for (InappJsonParser.ButtonJson buttonData : buttonDatas) {
                    // Positions 2 and 4 fill the second child and all others fill the first, so
                    // two records for the same slot overwrite each other.
                    int getButtonIndex = 0;
                    if (buttonData.getButtonPosition() == 2 || buttonData.getButtonPosition() == 4)
                        getButtonIndex = 1;

                    // A zero or negative percentage keeps the button's default text size.
                    float buttonTextSize = (pixels[2] * buttonData.getTextSize() / 100f);
                    Button getButton = ((Button) inflatedButtonLayout.getChildAt(getButtonIndex));
                    getButton.setText(buttonData.getButtonText());
                    getButton.setTextColor(Color.parseColor(buttonData.getTextColor()));
                    if (buttonTextSize > 0)
                        getButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                    // The click listener reads these values back from the clicked view.
                    getButton.setTag(R.id.button_position, buttonData.getButtonPosition());
                    getButton.setTag(R.id.action, buttonData.getAction());
                    getButton.setTag(R.id.action_helper, buttonData.getActionHelper());
                    getButton.setTag(R.id.button_event, buttonData.getButtonEvent());
                    getButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            v.getHandler().postDelayed(new Runnable() {
                                public void run() {
                                    Insider.Instance.tagEvent(activity, (String) v.getTag(R.id.button_event));
                                }
                            }, 800);
                            dismissListener.dismiss((Integer) v.getTag(R.id.button_position),
                                    (Integer) v.getTag(R.id.action), (String) v.getTag(R.id.action_helper));
                        }
                    });
                    setRadiusAndBackground(pixels[2], getButton, buttonData.getBackgroundColor(), buttonData.getBorderRadius());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, dpValue);
                    // In stacked and adjacent layouts, position 2 has no top margin and position 4
                    // has no left margin; every other button gets the gap on all sides.
                    if (isBetweenButton && buttonData.getButtonPosition() == 2)
                        params.setMargins(dpValueBetweenButton, 0, dpValueBetweenButton, dpValueBetweenButton);
                    else if (isBetweenButton && buttonData.getButtonPosition() == 4)
                        params.setMargins(0, dpValueBetweenButton, dpValueBetweenButton, dpValueBetweenButton);
                    else
                        params.setMargins(dpValueBetweenButton, dpValueBetweenButton, dpValueBetweenButton, dpValueBetweenButton);

                    getButton.setLayoutParams(params);
                }

                // Style 4 pins the container to the bottom of buttonContainer, and any other style
                // appends it to parentOfInapp. The container was inflated without a parent, so its
                // RelativeLayout params exist only after addView.
                if (inappJsonParser.getJsonInt("layoutStyle") == 4) {
                    RelativeLayout parentOfInapp = (RelativeLayout) inflatedLayout.findViewById(R.id.buttonContainer);
                    parentOfInapp.addView(inflatedButtonLayout);
                    RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) inflatedButtonLayout.getLayoutParams();
                    buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inflatedButtonLayout.setLayoutParams(buttonLayoutParams);
                } else {
                    parentLinearLayout = ((LinearLayout) inflatedLayout.findViewById(R.id.parentOfInapp));
                    parentLinearLayout.addView(inflatedButtonLayout);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

}
