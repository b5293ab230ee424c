/*
 * Wraps a view pager, a circle page indicator and add/delete buttons so a user can edit a list of
 * image files held by a file image adapter. The add button only asks the listener for a new image.
 * The caller then passes the chosen file to addPictureFile, which appends it and jumps to it. The
 * delete button removes the shown page and then tells the listener. After each change the
 * indicator is bound to the pager again so its dots match the adapter.
 */
package com.quaranex.irr.android.widget.view.pagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.image.FileImagePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.Collection;

public class ImageEditorPager extends FrameLayout implements View.OnClickListener
{
    private ViewPager pager;
    private CirclePageIndicator indicator;

    private View btnAdd;
    private View btnDel;

    private FileImagePagerAdapter adapter = new FileImagePagerAdapter();

    ImageEditorPagerEventsListener imageEditorPagerEventsListener;

    public ImageEditorPagerEventsListener getImageEditorPagerEventsListener()
    {
        return imageEditorPagerEventsListener;
    }

    public void setImageEditorPagerEventsListener(final ImageEditorPagerEventsListener imageEditorPagerEventsListener)
    {
        this.imageEditorPagerEventsListener = imageEditorPagerEventsListener;
    }

    public ImageEditorPager(Context context)
    {
        super(context);
        initUI();
    }

    public ImageEditorPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public ImageEditorPager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initUI();
    }


    private void initUI()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_image_editorpager, this, true);

        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.image_pager_indicator);

        // The indicator is bound only after the adapter is set, so it reads the pager's current
        // page count.
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.setOffscreenPageLimit(0);

        btnAdd = findViewById(R.id.btn_add);
        btnDel = findViewById(R.id.btn_del);

        btnAdd.setOnClickListener(this);
        btnDel.setOnClickListener(this);
    }

    @Override public void onClick(View view)
    {
        // Without a listener every click is ignored, so delete removes nothing either.
        if (imageEditorPagerEventsListener != null)
        {
            switch (view.getId())
            {
                case R.id.btn_add:
                    imageEditorPagerEventsListener.onSelectNewImageRequest();
                    break;

                case R.id.btn_del:
                    // The image is removed before the callback, so the listener already sees the
                    // shorter list through getImages.
                    removeImage(pager.getCurrentItem());
                    imageEditorPagerEventsListener.onImageRemoved();
                    break;
            }
        }
    }

    /**
     * Out-of-range positions are ignored. If the removed page is the one on screen, the pager
     * first moves to a neighbour: the previous page if it was last, or page 1 if it was first. A
     * middle page keeps its index, which then points at the next image.
     */
    private void removeImage(final int position)
    {
        if (position >= 0 && position < adapter.getCount())
        {
            if (position == pager.getCurrentItem())
            {
                if (position == adapter.getCount() - 1)
                {
                    pager.setCurrentItem(position - 1);
                    indicator.setCurrentItem(position - 1);
                } else if (position == 0 && adapter.getCount() > 1)
                {
                    pager.setCurrentItem(1);
                    indicator.setCurrentItem(1);
                }
            }
            // Example with three images and index 0 shown: the pager moves to 1, so current is 1.
            // Image 0 is removed, and because current > position the indicator is set to 0, which
            // is the image that was second.
            final int current = pager.getCurrentItem();
            adapter.removeImage(position);
            pager.setAdapter(adapter);
            // With no images left, the indicator is bound without a start page.
            if(adapter.getCount() > 0)
                indicator.setViewPager(pager, current > position ? current - 1 : current);
            else
                indicator.setViewPager(pager);
        }
    }

    /**
     * Appends the file, shows it as the last page, and binds the indicator again at that page.
     */
    public void addPictureFile(final File f)
    {
        adapter.addImage(f);
        pager.setCurrentItem(adapter.getCount() - 1);
        indicator.setViewPager(pager, pager.getCurrentItem());
    }

    public Collection<File> getImages()
    {
        return adapter.getImages();
    }

    public interface ImageEditorPagerEventsListener
    {
        void onSelectNewImageRequest();

        void onImageRemoved();
    }

}
