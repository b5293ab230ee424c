/*
 * Vertical form that holds field rows and section separators. addField builds the row for a
 * field's type, gives it the activity and the field, optionally fills it from an advert, and
 * appends it. getEditors and hasUnfinishedFields then walk the children in order, skipping
 * separators.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.listings.AdFieldCategory;

import java.util.ArrayList;
import java.util.List;

public class IRRForm extends FrameLayout {

    /**
     * Copied into each row when it is created, so setActivity must be called before addField; rows
     * already added keep the old value.
     */
    private BaseActivity activityContext;
    private LinearLayout formContents;

    public IRRForm(final Context context) {
        super(context);
        initUI();
    }

    public IRRForm(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public IRRForm(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_form, this, true);
        formContents = (LinearLayout) findViewById(R.id.form_contents);
    }

    public void setActivity(BaseActivity ctx) {
        activityContext = ctx;
    }


    /**
     * The row is returned so the caller can wire it further; nothing in this class links parent
     * and child rows.
     */
    public IRRAbstractEditField addField(ApiSubmitField field) {
        IRRAbstractEditField editor = createEditorFor(field);
        formContents.addView(editor);
        return editor;
    }

    public IRRAbstractEditField addField(ApiSubmitField field, ApiAdvert advert) {
        IRRAbstractEditField editor = createEditorFor(field, advert);
        formContents.addView(editor);
        return editor;
    }

    public void addSeparator(final String text) {
        AdFieldCategory separator = new AdFieldCategory(getContext());
        separator.setCategoryName(text);
        formContents.addView(separator);
    }

    /**
     * Removes separators as well as rows.
     */
    public void clear() {
        formContents.removeAllViews();
    }

    public List<IRRAbstractEditField> getEditors() {
        List<IRRAbstractEditField> list = new ArrayList<IRRAbstractEditField>();
        for (int i = 0; i < formContents.getChildCount(); i++) {
            if (formContents.getChildAt(i) instanceof IRRAbstractEditField) {
                list.add((IRRAbstractEditField) formContents.getChildAt(i));
            }
        }
        return list;
    }

    private IRRAbstractEditField createEditorFor(final ApiSubmitField field) {
        IRRAbstractEditField editor;
        String type = field.getType();

        // The literal comes first, so a null type matches nothing and falls through to a text row
        // without throwing.
        if ("dictionary".equalsIgnoreCase(type)) {
            editor = new IRRDictEditField(getContext());
        } else if ("multidictionary".equalsIgnoreCase(type)) {
            // "multidictionary" gets the same single-choice dictionary row as "dictionary".
            editor = new IRRDictEditField(getContext());
        } else if ("bool".equalsIgnoreCase(type)) {
            editor = new IRRBooleanEditField(getContext());
        } else if ("integer".equalsIgnoreCase(type)) {
            editor = new IRRNumberEditField(getContext());
        } else {
            editor = new IRRTextEditField(getContext());
        }

        editor.setActivityContext(activityContext);
        // The context is set first because setField can trigger the subclass reset, and later
        // dictionary loads need the activity.
        editor.setField(field);

        return editor;
    }

    private IRRAbstractEditField createEditorFor(final ApiSubmitField field, final ApiAdvert advert) {
        IRRAbstractEditField editor = createEditorFor(field);
        // Runs after setField inside createEditorFor, because it reads the field's name.
        editor.setDefaultValueFromAdvert(advert);
        return editor;
    }

    public boolean hasUnfinishedFields() {
        for (int i = 0; i < formContents.getChildCount(); i++) {
            View view = formContents.getChildAt(i);

            if (view instanceof AdFieldCategory) {
                // skip
                continue;
            }

            // The cast holds for the views this class adds, which are all rows or AdFieldCategory
            // separators.
            IRRAbstractEditField editor = (IRRAbstractEditField) view;

            // A null or "" commit counts as unfinished; for example, a dictionary row with nothing
            // chosen commits null and stops the scan here.
            if (editor.getField().isMandatory() && TextUtils.isEmpty(editor.commit())) {
                return true;
            }

        }

        return false;
    }
}
