/*
 * Shows one cloud folder's files. It reads a FolderItemModel from the Intent's "item" extra and
 * shows its name as the title. It then places a music, video or picture file fragment for the
 * item's type and fileId into the layout. The activity closes at once when the Intent or the extra
 * cannot be read.
 */
package com.skt.prod.vallemex.mobile;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudMusicFileFragment;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudPictureFileFragment;
import com.skt.prod.vallemex.mobile.fr.cloud.CloudVideoFileFragment;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;

public class CloudCategoryFilesActivity extends AbstractFragmentActivity {

	private FolderItemModel item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setTitle("");
			mActionBar.hide();
		}
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_box_category_files);
		super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		// A false result finishes the activity before any view is touched.
		if (!setParams(getIntent())) {
			finish();
			return;
		}

		TextView mTitleView = (TextView) findViewById(R.id.activity_box_category_files_txtview);
		mTitleView.setText(item.name);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out any fragment already in the container, so a recreated activity does
		// not stack a second one.
		ft.replace(R.id.activity_box_category_files_layout, getFragment(item.type, item.fileId));
		ft.commit();

	}

	/**
	 * type 0 gives music, 2 gives video, and anything else, for example 1, gives picture.
	 */
	private Fragment getFragment(int type, String fileId) {
		return type == 0 ? CloudMusicFileFragment.newInstance(fileId) : type == 2 ? CloudVideoFileFragment
				.newInstance(fileId) : CloudPictureFileFragment.newInstance(fileId);
	}

	/**
	 * Returns false for a null Intent, or for an extra that the cast rejects because it is not a
	 * FolderItemModel.
	 */
	private boolean setParams(Intent i) {

		if (i == null) {
			return false;
		}

		try {
			this.item = (FolderItemModel) i.getSerializableExtra("item");
		} catch (Exception e) {
			Logger.e(e, "error");
			return false;
		}

		return true;
	}
}
