/*
 * Supplies the fragments for a tabbed ViewPager: FileFragment at position 0 and FolderFragment at
 * position 1. The tab count comes from the caller.
 */
package com.milanex.medplayer.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milanex.medplayer.Fragment.FileFragment;
import com.milanex.medplayer.Fragment.FolderFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new FileFragment();
            case 1:
                return new FolderFragment();
            default:
                // Only positions 0 and 1 produce a fragment, so numOfTabs passed to the
                // constructor should not be more than 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
