package com.milanex.medplayer.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milanex.medplayer.Fragment.FileFragment;
import com.milanex.medplayer.Fragment.FolderFragment;

/**
 * Position 0 is the file tab and position 1 is the folder tab. The state adapter may destroy
 * fragments and ask getItem again, so each call builds a new one.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                FileFragment tab1 = new FileFragment();
                return tab1;
            case 1:
                FolderFragment tab2 = new FolderFragment();
                return tab2;
            default:
                // Any position past 1 gets null, so mNumOfTabs must not exceed 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
