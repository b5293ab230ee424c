/*
 * Shows a set of photos full screen that the user can swipe through, one PhotoFragment per image
 * URL, starting at a chosen index. start packs the URL array and the index into the launch intent.
 * onCreate reads them back and builds a ViewPager in code.
 */
package com.quaranex.irr.android.screen.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.app.Activity;

/**
 * An activity to zoom pictures
 */
public class PhotoActivity extends eu.branebex.labs.android.robotools.app.Activity {

    private static final String EXTRA_IMAGES = "extra_images";
    private static final String EXTRA_POSITION = "extra_position";

    /**
     * Example: three URLs with position 2 open on the third photo.
     */
    public static void start(Activity host, String[] images, int position) {

        Intent i = new Intent(host, PhotoActivity.class);
        i.putExtra(EXTRA_IMAGES, images);
        i.putExtra(EXTRA_POSITION, position);
        host.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager pager = new ViewPager(this);
        // The pager needs an id because FragmentPagerAdapter tags its fragments by container id,
        // and PhotoFragment looks up the pager by this id.
        pager.setId(R.id.pager);
        setContentView(pager);

        pager.setAdapter(new PhotoAdapter(getIntent().getStringArrayExtra(EXTRA_IMAGES), getSupportFragmentManager()));
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    private static class PhotoAdapter extends FragmentPagerAdapter {

        private final String[] mData;

        public PhotoAdapter(String[] data, FragmentManager fm) {
            super(fm);
            mData = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for pages the fragment manager does not already hold, so each URL gets
            // one fragment.
            return PhotoFragment.newInstance(mData[position]);
        }

        @Override
        public int getCount() {
            return mData.length;
        }
    }
}
