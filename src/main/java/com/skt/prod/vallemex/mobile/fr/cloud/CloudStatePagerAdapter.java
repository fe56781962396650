/*
 * Supplies three pager pages for one cloud folder id: music at position 0, video at 2 and the
 * picture folder list otherwise, each built fresh with that id.
 */
package com.skt.prod.vallemex.mobile.fr.cloud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CloudStatePagerAdapter extends FragmentStatePagerAdapter {
  /**
   * The titles line up with getItem positions 0, 1 and 2; getCount must stay equal to their
   * number.
   */
  private static final String[] titles = new String[] { "음악", "사진", "동영상" };

  private String fileId = "*";
  private int type = 0;

  public CloudStatePagerAdapter(FragmentActivity activity, int type, String fileId) {
    super(activity.getSupportFragmentManager());
    this.fileId = fileId;
  }

  @Override
  public int getCount() {
    return 3;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles[position];
  }

  @Override
  public Fragment getItem(int position) {

    return position == 0 ? CloudMusicFolderFragment.newInstance(fileId) : position == 2 ?
        CloudVideoFolderFragment.newInstance(fileId) : CloudPictureFolderFragment.newInstance(fileId);

  }
}
