package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertCustomField;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertFieldGroup;
import com.quaranex.irr.android.net.cmd.post.ApiSubmitField;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;
import com.quaranex.irr.android.widget.view.submit.IRRForm;

import java.util.Collection;

/**
 * The advert's own field groups as an editable form.
 */
public class IRREditAdvertFragment extends SherlockFragment
{
    public static interface SubmitAdvertFragmentActionListener
    {
        void onSaveAdvert();
    }

    private IRRForm form;
    private SubmitAdvertFragmentActionListener submitAdvertFragmentActionListener;

    public void setSubmitAdvertFragmentActionListener(SubmitAdvertFragmentActionListener listener)
    {
        this.submitAdvertFragmentActionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final ScrollView scroll = new ScrollView(getActivity());
        form = new IRRForm(getActivity());
        form.setActivity((BaseActivity) getSherlockActivity());
        scroll.addView(form);
        return scroll;
    }

    public void setAdvert(ApiAdvert advert)
    {
        form.clear();
        for (ApiAdvertFieldGroup g : advert.getCustomFieldGroups())
        {
            form.addSeparator(g.getTitle());
            for (ApiAdvertCustomField f : g.getCustomFields())
            {
                form.addField(new ApiSubmitField(f.getId(), f.getTitle(), "text", false), advert);
            }
        }
    }

    public Collection<IRRAbstractEditField> getFormFields()
    {
        return form.getEditors();
    }
}
