/*
 * Static helpers that build and show AlertDialogs and report the user's choice through the small
 * callback interfaces declared here. Each method shows its dialog at once and returns; results
 * arrive later, on OK or on a tap, and nothing reaches the listener on Cancel.
 * showExpandableDialog alone edits its argument: it marks items through their tempChecked and
 * checked flags instead of returning positions.
 */
package com.quaranex.irr.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.filter.Expandable;
import com.quaranex.irr.android.api.models.filter.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers and message boxes the filter and publish screens show.
 */
public final class Dialogs {

    public interface OptionListener {
        void optionSelected(int position);
    }

    public interface OptionsListener {
        void optionSelected(int[] positions);
    }

    public interface RangeListener {
        void onRangeSelected(String min, String max);
    }

    public interface TextListener {
        void onTextSelected(String text);
    }

    public interface ExpandableListener {
        <T extends Filter & Expandable> void onExpandableSelected(T expandable);
    }

    /**
     * Only static methods, so no instances.
     */
    private Dialogs() {
    }

    /**
     * The OK button has no listener, so it only closes the box.
     */
    public static void showMessageBox(Context context, int icon, String title, String message) {
        new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showMessageBox(Context context, int icon, int title, int message) {
        showMessageBox(context, icon, context.getString(title), context.getString(message));
    }

    /**
     * Passing -1 as selected leaves no item checked. There is no OK button: a tap on an item
     * closes the dialog first and then reports its position, so the listener is free to open the
     * next dialog.
     */
    public static void showOptionDialog(Context context, String[] items, int selected, final OptionListener listener) {
        new AlertDialog.Builder(context).setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.optionSelected(which);
            }
        }).show();
    }

    /**
     * Hands back the checked positions in ascending order.
     */
    public static void showMultiSelect(Context context, String[] items, int[] checked, final OptionsListener listener) {
        final boolean[] state = new boolean[items.length];
        if (checked != null) {
            // Each entry of checked must be a valid index into items, or this throws.
            for (int i : checked) state[i] = true;
        }
        new AlertDialog.Builder(context).setMultiChoiceItems(items, state, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Keeps state in step with every tap so the OK handler can read the final choice.
                state[which] = isChecked;
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Two passes, one to size the array and one to fill it: state {false, true, true}
                // gives count 2 and result {1, 2}.
                int count = 0;
                for (boolean b : state) if (b) count++;
                int[] result = new int[count];
                for (int i = 0, j = 0; i < state.length; i++) if (state[i]) result[j++] = i;
                listener.optionSelected(result);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Both texts come back exactly as typed, possibly empty; no number check is made.
     */
    public static void showRangeDialog(Context context, String min, String max, final RangeListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_range, null);
        final EditText from = (EditText) view.findViewById(R.id.min), to = (EditText) view.findViewById(R.id.max);
        from.setText(min);
        to.setText(max);
        new AlertDialog.Builder(context).setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRangeSelected(from.getText().toString(), to.getText().toString());
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void showPromptDialog(Context context, String value, final TextListener listener) {
        final EditText input = new EditText(context);
        input.setText(value);
        new AlertDialog.Builder(context).setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTextSelected(input.getText().toString());
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Lists every item of every value, each under its value's title when the value has several;
     * the checks are kept in tempChecked until OK.
     */
    public static <T extends Filter & Expandable> void showExpandableDialog(Context context, final T field, final ExpandableListener listener) {
        // Flattens every value's items into one list whose order matches titles, so a dialog
        // position indexes both. Seeding tempChecked from checked means a cancelled dialog leaves
        // checked as it was.
        final List<Expandable.Item> items = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        for (Expandable.Value value : field.getValues()) {
            for (Expandable.Item item : value.items) {
                item.tempChecked = item.checked;
                items.add(item);
                // A value with two items titled S and M under the title Size lists them as Size: S
                // and Size: M; a single-item value shows just the item title.
                titles.add(value.items.size() > 1 ? value.title + ": " + item.title : item.title);
            }
        }
        final boolean[] state = new boolean[items.size()];
        for (int i = 0; i < state.length; i++) state[i] = items.get(i).checked;
        new AlertDialog.Builder(context).setMultiChoiceItems(titles.toArray(new String[0]), state, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Taps change only tempChecked; the committed checked flag waits for OK.
                items.get(which).tempChecked = isChecked;
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (Expandable.Value value : field.getValues()) {
                    // Items are copied first, because value.checked is set from isEmpty() only
                    // after its items are updated.
                    for (Expandable.Item item : value.items) item.checked = item.tempChecked;
                    value.checked = !value.isEmpty();
                }
                // The listener gets the same field object, now changed in place.
                listener.onExpandableSelected(field);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The view's gallery and camera buttons close the dialog and reach the listener.
     */
    public static void showPickDialog(Context context, final View.OnClickListener listener) {
        // Inflated without a parent because the dialog supplies the container.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_pick, null);
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).show();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then hands over the tapped view; the listener tells gallery from
                // camera by the view's id.
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        view.findViewById(R.id.gallery).setOnClickListener(click);
        view.findViewById(R.id.camera).setOnClickListener(click);
    }
}
