/*
 * Supplies one viewer fragment per RemoteFile in the list it was given. The fragment class is
 * picked by type: 0 music, 2 video, anything else picture. FragmentStatePagerAdapter creates these
 * on demand and saves the state of pages it drops.
 */
package com.skt.prod.vallemex.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxMusicViewRemoteFileFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxPictureViewRemoteFileFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.BoxVideoViewRemoteFileFragment;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.List;

public class BoxViewRemoteFileStatePagerAdapter extends FragmentStatePagerAdapter {

	private List<RemoteFile> rfiles;
	private int type = 0;

	/**
	 * Leaves rfiles null, so getCount reports 0 pages.
	 */
	public BoxViewRemoteFileStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show up here.
	 */
	public BoxViewRemoteFileStatePagerAdapter(FragmentManager fm, List<RemoteFile> rfiles, int type) {
		super(fm);
		this.type = type;
		this.rfiles = rfiles;
	}

	@Override
	public Fragment getItem(int position) {
		Logger.t(1).d("포지션 : " + position + ", 이름 : " + rfiles.get(position).getName());

		RemoteFile rfile = rfiles.get(position);

		// For example, type 1 or any other unknown value gives a picture fragment.
		return type == 0 ? BoxMusicViewRemoteFileFragment.newInstance(rfile) : type == 2 ? BoxVideoViewRemoteFileFragment
				.newInstance(rfile) : BoxPictureViewRemoteFileFragment.newInstance(rfile);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0.
		return rfiles == null || rfiles.size() == 0 ? 0 : rfiles.size();
	}

}
