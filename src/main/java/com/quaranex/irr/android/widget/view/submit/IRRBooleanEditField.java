/*
 * Check-box row that reports its state as "1" or "0" and reads defaults by looking for yes-like
 * words.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;

public class IRRBooleanEditField extends IRRAbstractEditField {

    private CheckBox editor;

    public IRRBooleanEditField(final Context context) {
        super(context);
    }

    public IRRBooleanEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IRRBooleanEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getEditorLayoutResource() {
        return R.layout.irr_view_editfield_boolean;
    }

    @Override
    protected void initFormUI() {
        editor = (CheckBox) findViewById(R.id.field_editor);
    }

    @Override
    protected void onNewIrrFormField(final ApiSubmitField newField) {
        // reset flag
        editor.setChecked(false);
    }

    @Override
    protected String commit() {
        // Never returns null or "", so in hasUnfinishedFields a mandatory boolean row always
        // counts as filled.
        return editor.isChecked() ? "1" : "0";
    }

    @Override
    public void requestEditorFocus() {
        editor.requestFocus();
    }

    @Override
    public void onParentEditorChanged() {
        // do nothing
    }

    @Override
    public void setDefaultValue(final String value) {
        // This is a substring test on the lower-cased text: "Yes, included" and "10" both check
        // the box, while null or "no" clears it.
        editor.setChecked(value != null && (value.toLowerCase().contains("да") || value.toLowerCase().contains("yes") || value.toLowerCase().contains("true") || value.toLowerCase().contains("1")));
    }
}
