/*
 * Hosts one image viewer and passes either a local file or an image URL to it for display.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.listings.AdImageViewer;

import java.io.File;

public class IRRImageViewFragment extends SherlockFragment
{
    private AdImageViewer viewer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_cabinet_imgview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        viewer = (AdImageViewer)view.findViewById(R.id.viewer);
    }

    /**
     * viewer is assigned only in onViewCreated, so both loadImage overloads need the view to exist
     * first; before that viewer is null.
     */
    public void loadImage(final File imageFile)
    {
        viewer.loadImage(imageFile);

    }

    public void loadImage(final String imageURL)
    {
        viewer.loadImage(imageURL);
    }
}
