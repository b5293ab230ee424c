package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;

/**
 * The posting form for an owned advert: the fields of the advert's category, loaded as posting
 * loads them and filled from the advert. Next on the last tab saves, as the save menu item does.
 * Its pictures stay as they are, so the form offers none.
 */
public class IRREditAdvertFragment extends IRRSubmitAdvertFragment
{
    public static interface SubmitAdvertFragmentActionListener
    {
        void onSaveAdvert();
    }

    private ApiAdvert advert;

    public void setSubmitAdvertFragmentActionListener(final SubmitAdvertFragmentActionListener listener)
    {
        setSubmitAdvertFragmentActionListener(new IRRSubmitAdvertFragment.SubmitAdvertFragmentActionListener()
        {
            @Override
            public void onSubmitAdvert()
            {
                listener.onSaveAdvert();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        v.findViewById(R.id.ad_image).setVisibility(View.GONE);
        return v;
    }

    public void setAdvert(final ApiAdvert advert)
    {
        this.advert = advert;
        final IRRCatalogueSection category = new IRRCatalogueSection();
        category.setCategoryId(advert.getCategory_url());
        category.setAdvertType(advert.getAdvert_type());
        loadCategory(category);
    }

    @Override
    protected void displayForm()
    {
        super.displayForm();
        for (final IRRAbstractEditField editor : getFormFields())
        {
            editor.setDefaultValueFromAdvert(advert);
        }
    }
}
