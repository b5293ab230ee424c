/*
 * Numeric row: a text box whose raw text is committed as it stands, with no parsing here. A
 * required hint marks mandatory fields.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;

public class IRRNumberEditField extends IRRAbstractEditField {

    private EditText editor;

    public IRRNumberEditField(final Context context) {
        super(context);
    }

    public IRRNumberEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IRRNumberEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getEditorLayoutResource() {
        return R.layout.irr_view_editfield_number;
    }

    @Override
    protected void initFormUI() {
        editor = (EditText) findViewById(R.id.field_editor);
    }

    @Override
    protected void onNewIrrFormField(final ApiSubmitField newField) {
        // Clears any text left from a previous field, so an empty commit means nothing was
        // entered.
        editor.setText("");
        editor.setHint(newField.isMandatory() ? getContext().getString(R.string.field_hint_required) : "");
    }

    @Override
    protected String commit() {
        // Returns "" when the box is empty, which hasUnfinishedFields treats as unfinished for a
        // mandatory field.
        return editor.getText().toString();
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
        // The text is shown as given; the advert price arrives already formatted as plain digits,
        // such as "950000".
        editor.setText(value);
    }
}
