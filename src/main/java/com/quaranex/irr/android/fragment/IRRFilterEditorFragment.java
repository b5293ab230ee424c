/*
 * Hosts a filter field's editor view, built by IRRFilterFieldFactory, inside a scrollable frame;
 * setFilterField replaces whatever editor was shown before and puts focus in the new one.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldFactory;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterField;

/**
 * Shows the full editor of one search filter field; the editor writes into the field itself.
 */
public class IRRFilterEditorFragment extends SherlockFragment
{
    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final ScrollView scroll = new ScrollView(getActivity());
        container = new FrameLayout(getActivity());
        scroll.addView(container);
        return scroll;
    }

    /**
     * Needs onCreateView to have run, since the container is created there.
     */
    public void setFilterField(IRRFilterField field)
    {
        final IRRUIFilterField editor = IRRFilterFieldFactory.buildEditorUI(getActivity(), field);
        // Clearing first keeps only one editor in the frame when a second field is set.
        container.removeAllViews();
        container.addView(editor);
        editor.focusInputField();
    }
}
