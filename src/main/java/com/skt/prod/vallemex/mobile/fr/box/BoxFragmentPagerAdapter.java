/*
 * Supplies three tabs whose titles line up with getItem: 0 is music, 1 is pictures and 2 is video.
 * A new fragment instance is created on each getItem call.
 */
package com.skt.prod.vallemex.mobile.fr.box;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BoxFragmentPagerAdapter extends FragmentPagerAdapter {
    final static int PAGE_COUNT = 3;
    final static String[] titles = { "음악", "사진", "동영상" };
    int type = 0;

    public BoxFragmentPagerAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return BoxMusicFolderFragment.newInstance();
        } else if (position == 2) {
            return BoxVideoFolderFragment.newInstance();
        } else {
            return BoxPictureFolderFragment.newInstance();
        }

    }
}
