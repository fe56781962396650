/*
 * Feeds a ViewPager one viewer fragment per RemoteFile, choosing the fragment class by type: 1 for
 * picture, 2 for video, any other value for music. As a FragmentStatePagerAdapter, it drops
 * off-screen fragments and keeps their saved state, and getItem builds a new fragment whenever a
 * position needs one.
 */
package com.skt.prod.vallemex.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudMusicViewRemoteFileFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudPictureViewRemoteFileFragment;
import com.skt.prod.vallemex.mobile.fr.viewer.CloudVideoViewRemoteFileFragment;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.List;

public class CloudViewRemoteFileStatePagerAdapter extends FragmentStatePagerAdapter {
	
	private List<RemoteFile> rfiles;
	
	
	private int type = 0;
	
	public CloudViewRemoteFileStatePagerAdapter(FragmentManager fm, List<RemoteFile> rfiles, int type) {
		super(fm);
		this.type = type;
		this.rfiles = rfiles;
	}
	
	@Override
	public Fragment getItem(int position) {
		Logger.t(1).d("포지션 : " + position + ", 이름 : " + rfiles.get(position).getName() + ", 타입 : " + type);
		RemoteFile remoteFile = rfiles.get(position);
		return type == 1 ? CloudPictureViewRemoteFileFragment.newInstance(remoteFile) : type == 2 ? CloudVideoViewRemoteFileFragment.newInstance(remoteFile) : CloudMusicViewRemoteFileFragment.newInstance(remoteFile);
	};
	
	@Override
	public int getCount() {
		// A null or empty list gives zero pages, so getItem is never called on it.
		return rfiles != null && rfiles.size()!=0 ? rfiles.size(): 0;
	}

}
