/*
 * Dictionary row whose text box opens a list of choices instead of taking typed input. The choices
 * are cached in the field's own field_values list. When the row has a parent and the list is
 * empty, a background task first fetches them with the dictionary name and the parent's committed
 * value. Choosing an entry stores it as the committed value and notifies child rows; a parent
 * change empties the cache and the selection, so the next open fetches again.
 */
package com.quaranex.irr.android.widget.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetDictionary;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetDictionaryResult;
import com.quaranex.irr.android.util.UIAsyncTask;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.List;

public class IRRDictEditField extends IRRAbstractEditField {

    private EditText editor;

    /**
     * The value commit returns: null until an entry is chosen or matched, and reset by setField or
     * a parent change.
     */
    private String lastSelectedValue;

    public IRRDictEditField(final Context context) {
        super(context);
    }

    public IRRDictEditField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IRRDictEditField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getEditorLayoutResource() {
        return R.layout.irr_view_editfield_dict;
    }

    @Override
    protected void initFormUI() {
        editor = (EditText) findViewById(R.id.field_editor);
        editor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openDictionarySelector();
            }
        });
    }

    private void openDictionarySelector() {
        // The condition reduces to "no parent, or the cache is non-empty"; a fetch happens only
        // for a parent-linked row with an empty cache, and a row without a parent shows whatever
        // list it already has.
        if (getParentEditor() == null || (getParentEditor() != null && getField().getField_values().size() > 0)) {
            doOpenDictionaryValues();
        } else {
            // sync with backend
            new UIAsyncTask<Void, Void, List<String>>(getActivityContext()) {
                @Override
                protected boolean onUITaskFailed(final Throwable error) {
                    return false;
                }

                @Override
                protected List<String> onUITaskBody(final Void... parameters) {
                    // This runs in the task body, reading the parent's committed value at that
                    // moment, which may be null if nothing was chosen there yet.
                    IRRCmdGetDictionary c = new IRRCmdGetDictionary(getField().getDictionary(), getParentEditor().commit());
                    IRRCmdGetDictionaryResult r = c.execute();
                    return r.getValues();
                }

                @Override
                protected void onUITaskFinished(final List<String> res) {
                    // The cache is replaced rather than appended, so later opens reuse these
                    // values without another fetch until the parent changes.
                    getField().getField_values().clear();
                    getField().getField_values().addAll(res);

                    doOpenDictionaryValues();
                }

                @Override
                protected void onUITaskCancelled() {
                    // ignore
                }
            }.executeAsync();
        }
    }

    private void doOpenDictionaryValues() {
        RTDialogs.showOptionsDialog(getActivityContext(), getField().getTitle(), getField().getField_values(), 0, new RTDialogs.RTOptionsDialogResultListener() {
            @Override
            public void optionSelected(final int optionIndex) {
                // The index refers to the same list that was shown, so the stored value is the
                // exact list entry.
                lastSelectedValue = getField().getField_values().get(optionIndex);
                editor.setText(lastSelectedValue);
                // Notifies child rows, which then clear their own caches and selections.
                fireEditorChangedEvent();
            }

            @Override
            public void selectionCancelled() {
                // nothing
            }
        });
    }

    @Override
    protected void onNewIrrFormField(final ApiSubmitField newField) {
        editor.setText("");
        // A mandatory field shows the required hint; otherwise the hint is blank.
        editor.setHint(newField.isMandatory() ? getContext().getString(R.string.field_hint_required) : "");
        lastSelectedValue = null;
    }

    @Override
    protected String commit() {
        return lastSelectedValue;
    }

    @Override
    public void requestEditorFocus() {
        editor.requestFocus();
    }

    @Override
    public void onParentEditorChanged() {
        // invalidate previous content and reload dict from backend
        getField().getField_values().clear();
        // The selection is dropped along with the text, so commit returns null until the user
        // picks again from the reloaded list.
        lastSelectedValue = null;
        editor.setText("");
    }

    @Override
    public void setDefaultValue(final String value) {
        // Same choice as in openDictionarySelector; after a fetch, matching runs on the fresh
        // list.
        if (getParentEditor() == null || getField().getField_values().size() > 0) {
            doAutoselectDefaultDictValue(value);
        } else {
            // sync with backend
            new UIAsyncTask<Void, Void, List<String>>(getActivityContext()) {
                @Override
                protected boolean onUITaskFailed(final Throwable error) {
                    return false;
                }

                @Override
                protected List<String> onUITaskBody(final Void... parameters) {
                    IRRCmdGetDictionary c = new IRRCmdGetDictionary(getField().getDictionary(), getParentEditor().commit());
                    IRRCmdGetDictionaryResult r = c.execute();
                    return r.getValues();
                }

                @Override
                protected void onUITaskFinished(final List<String> res) {
                    getField().getField_values().clear();
                    getField().getField_values().addAll(res);

                    doAutoselectDefaultDictValue(value);
                }

                @Override
                protected void onUITaskCancelled() {
                    // ignore
                }
            }.executeAsync();
        }
    }

    /**
     * Matching ignores case and stores the list's own spelling, so "MOSCOW" against the entry
     * "Moscow" selects "Moscow". There is no break, so the last match wins; with no match or a
     * null value the earlier selection stays. No change event is fired.
     */
    private void doAutoselectDefaultDictValue(final String value) {
        for (String v : getField().getField_values()) {
            if (value != null && value.equalsIgnoreCase(v)) {
                lastSelectedValue = v;
                editor.setText(v);
            }
        }
    }
}
