/*
 * Button-like field that lets the user pick one entry, or several in multiselect mode, from a list
 * of strings through a dialog. The chosen positions are kept as indices into options, and update
 * writes their texts into the field, joined by ", ". The overridden setText then clears touched,
 * so in single mode getSelectedString returns the shown text after any call that reaches update. A
 * click builds the choice dialog, and each click in the dialog edits the indices, refreshes the
 * text and notifies the listener.
 */
package com.quaranex.irr.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quaranex.irr.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppSpinnerView extends AppButtonField implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    public interface OnSelectionChangedListener {
        void onSelectionChanged(AppSpinnerView spinner);
    }

    private OnSelectionChangedListener listener;

    public OnSelectionChangedListener getOnSelectionChangedListener() {
        return listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener newListener) {
        listener = newListener;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        touched = false;
    }

    // multiselect
    private boolean multi = false;
    private boolean touched = false;

    // list of options
    private List<String> options = null;

    // list of selected values
    private List<Integer> selected = new ArrayList<>();

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> newOptions) {
        options = newOptions;
        selected = new ArrayList<>();
        // Single mode selects index 0 for a non-empty or null list and nothing for an empty one.
        // For example, [A, B] shows "A" and [] shows an empty text.
        if (!multi && (newOptions == null || newOptions.size() > 0)) selected.add(0);
        update();
    }

    public List<Integer> getSelectedIndices() {
        if (!multi) throw new RuntimeException("AppSpinner is configured for single selection.");
        return selected;
    }

    public void setSelectedIndices(final List<Integer> newSelection) {
        if (!multi) throw new RuntimeException("AppSpinner is configured for single selection.");
        this.selected = newSelection;
        touched = true;
        update();
    }

    public int getSelectedIndex() {
        if (multi) throw new RuntimeException("AppSpinner is configured for multiple selection.");
        // An empty selection reads as 0.
        return selected != null && selected.size() > 0 ? selected.get(0) : 0;
    }

    public void setSelectedIndex(int newIndex) {
        if (multi) throw new RuntimeException("AppSpinner is configured for multiple selection.");
        selected.clear();
        touched = newIndex >= 0;
        selected.add(newIndex);
        if (newIndex >= 0) update(); // -1 (nothing chosen) keeps the text setOptions showed
    }

    public List<String> getSelectedStrings() {
        if (!multi) throw new RuntimeException("AppSpinner is configured for single selection.");
        List<String> result = new ArrayList<>();
        for (Integer i : selected) result.add(options.get(i));
        return result;
    }

    public String getSelectedString() {
        if (multi) throw new RuntimeException("AppSpinner is configured for multiple selection.");
        // Untouched means the text was set directly, so it is returned even when it matches no
        // option.
        if (!touched) return getText();
        // Empty options give an empty string; otherwise the first selected index is looked up.
        return options == null || options.size() == 0
                ? ""
                : options.get(selected.get(0));
    }

    public void setSelectedString(String selectedString) {
        selected.clear();
        // A null string clears the selection and keeps the shown text. Without options the string
        // is shown as text, and setOptions later replaces it with the first option.
        if (selectedString == null) return;
        else if (options == null) setText(selectedString);
        else {
            // Each comma-separated part selects every option equal to it, with no trimming. For
            // example, "A,C" against [A, B, C] gives indices [0, 2] and the text "A, C", and no
            // match leaves the text empty.
            for (String option : selectedString.split(",")) {
                if (options == null) {
                    setText(selectedString);
                    continue;
                }

                for (int i = 0; i < options.size(); i++)
                    if (options.get(i).equals(option)) {
                        selected.add(i);
                    }
            }
            update();
        }
    }

    public boolean getMultiselect() {
        return multi;
    }

    public void setMultiselect(boolean _multi) {
        multi = _multi;
        update();

        // Single mode restarts at index 0, and multiselect starts with nothing selected.
        selected = new ArrayList<>();
        if (!multi) {
            selected.add(0);
        }
    }

    public AppSpinnerView(Context context) {
        this(context, null, 0);
    }

    public AppSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSpinnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public AppSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AppSpinnerView);

        // Attribute index 0 turns on multiselect; it defaults to single selection.
        multi = customAttrs.getBoolean(0, false);

        customAttrs.recycle();

        // Clicking the field opens the options dialog.
        setOnClickListener(new OnClickListener() {
            // performClick below does not call super, so calling it here does not loop back into
            // this listener.
            @Override
            public void onClick(View view) { performClick(); }
        });

        update();
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // In single mode a tap replaces the selection and closes the dialog.
        if (!multi) {
            selected.clear();
            dialog.dismiss();
        }
        selected.add(position);
        update();

        if (listener != null) listener.onSelectionChanged(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int position, boolean select) {
        if (!multi) {
            selected.clear();
            dialog.dismiss();
        }

        if (select) {
            selected.add(position);
        } else {
            // Unchecking removes that index from the selection.
            for (int i = 0; i < selected.size(); i++)
                if (selected.get(i) == position)
                    selected.remove(i);
        }
        update();

        if (listener != null) listener.onSelectionChanged(this);
    }

    @Override
    public boolean performClick() {
        // There must be at least 2 options.
        if (options == null || options.size() < 2) return true;

        AlertDialog.Builder options_dialog_builder = new AlertDialog.Builder(getContext());
        String[] options_array = this.options.toArray(new String[this.options.size()]);

        if (multi) {
            boolean[] options_selected = new boolean[options.size()];
            Arrays.fill(options_selected, false);

            // Each selected index ticks its entry in the multi-choice list.
            for (Integer i : selected) options_selected[i] = true;

            options_dialog_builder.setMultiChoiceItems(options_array, options_selected, this);
        } else {
            // The dialog pre-checks the first selected index, or nothing when the selection is
            // empty.
            options_dialog_builder.setSingleChoiceItems(options_array, selected.isEmpty() ? -1 : selected.get(0), AppSpinnerView.this);
        }

        options_dialog_builder.show();
        return true;
    }

    private void update() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        // Without options or a selection the text becomes empty. For example, indices [2, 0] over
        // [A, B, C] give "C, A".
        if (options != null && selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                if (foundOne) sb.append(", ");
                foundOne = true;
                sb.append(options.get(selected.get(i)));
            }
        }

        String text = sb.toString();
        setText(text);
    }
}
