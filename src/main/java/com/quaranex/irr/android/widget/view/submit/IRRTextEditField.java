/*
 * Free-text row used for any type the form does not recognise. It commits the box's raw text and
 * shows a required hint for mandatory fields.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;

public class IRRTextEditField extends IRRAbstractEditField {

    private EditText editor;

    public IRRTextEditField(final Context context) {
        super(context);
    }

    public IRRTextEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IRRTextEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getEditorLayoutResource() {
        return R.layout.irr_view_editfield_text;
    }

    @Override
    protected void initFormUI() {
        editor = (EditText) findViewById(R.id.field_editor);
    }

    @Override
    protected void onNewIrrFormField(final ApiSubmitField newField) {
        // Clears the text left by any earlier field, so an empty commit means nothing was entered.
        editor.setText("");
        editor.setHint(newField.isMandatory() ? getContext().getString(R.string.field_hint_required) : "");
    }

    @Override
    protected String commit() {
        // Returns "" when empty, so a mandatory text row with no input is reported as unfinished.
        return editor.getText().toString();
    }

    @Override
    public void requestEditorFocus() {
        editor.requestFocus();
    }

    @Override
    public void onParentEditorChanged() {
        // no handling
    }

    @Override
    public void setDefaultValue(final String value) {
        // Defaults from an advert, such as the title or a custom field value, replace whatever
        // text is in the box.
        editor.setText(value);
    }
}
