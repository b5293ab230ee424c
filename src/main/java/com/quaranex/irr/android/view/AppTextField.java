/*
 * Text input that builds a TextInputLayout wrapping a TextInputEditText in code, then adds the
 * pair to this RelativeLayout. The constructor reads hint, inputType and nextFocusDown from the
 * XML attributes, applies them and the shared regular typeface to the edit text, and sets the same
 * typeface on the layout. The getters expose the inner widgets so that callers can configure them
 * further.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quaranex.irr.android.util.TypefaceUtil;
import com.quaranex.irr.android.util.XmlUtil;

public class AppTextField extends RelativeLayout {

    private TextInputEditText editText;
    private TextInputLayout textInputLayout;

    // MARK: Getters/Setters

    public Editable getText() {
        return this.editText.getText();
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    public void setHint(String hint) {
        this.textInputLayout.setHint(hint);
    }

    public TextInputEditText getEditText() {
        return this.editText;
    }

    public TextInputLayout getLayout() {
        return this.textInputLayout;
    }

    // MARK: Lifecycle

    public AppTextField(Context context) {
        this(context, null);
    }

    public AppTextField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTextField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public AppTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults that apply when there are no attributes: no hint, plain text input, and no
        // focus target.
        String hint = null;
        int inputType = InputType.TYPE_CLASS_TEXT;
        int nextFocusDownId = -1;
        Typeface typeface = TypefaceUtil.shared().regular(context);

        if (attrs != null) {
            // The hint comes from XmlUtil. inputType and nextFocusDown are read from the android
            // namespace, so android:inputType and android:nextFocusDown set in layout XML take
            // effect.
            hint = XmlUtil.getAttributeStringValue(context, attrs, "hint");
            inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", inputType);
            // Returns -1 when the attribute is absent. The check below uses that value to skip
            // setting a focus target.
            nextFocusDownId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "nextFocusDown", -1);
        }

        this.editText = new TextInputEditText(context);
        LayoutParams editTextLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The hint is set on the edit text. Once the edit text sits inside the TextInputLayout,
        // the layout can show it as its floating hint.
        this.editText.setHint(hint);
        this.editText.setTypeface(typeface);
        this.editText.setInputType(inputType);
        this.editText.setLayoutParams(editTextLayoutParams);
        if (nextFocusDownId >= 0) {
            this.editText.setNextFocusDownId(nextFocusDownId);
        }

        this.textInputLayout = new TextInputLayout(context);
        LayoutParams textInputLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.textInputLayout.setLayoutParams(textInputLayoutParams);
        // The edit text goes inside the TextInputLayout, and that layout inside this view. The
        // TextInputLayout is a LinearLayout, so the edit text is added with LinearLayout params.
        this.textInputLayout.addView(this.editText, new android.widget.LinearLayout.LayoutParams(editTextLayoutParams));
        // Applied to the layout as well, so that the hint drawn by the layout matches the edit
        // text's font.
        this.textInputLayout.setTypeface(typeface);
        this.textInputLayout.setHintTextAppearance(2131362050);
        this.addView(this.textInputLayout, textInputLayoutParams);
    }

}
