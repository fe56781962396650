/*
 * Screen that lists the files of one box folder. It reads a serialized FolderItemModel from the
 * launching intent and shows its name as the title. It then places a music, video or picture
 * fragment for the item's file id into the content layout. When the intent is null or the extra
 * cannot be read, the screen finishes instead.
 */
package com.skt.prod.vallemex.mobile;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.box.BoxMusicFileFragment;
import com.skt.prod.vallemex.mobile.fr.box.BoxPictureFileFragment;
import com.skt.prod.vallemex.mobile.fr.box.BoxVideoFileFragment;
import com.skt.prod.vallemex.mobile.model.FolderItemModel;

public class BoxCategoryFilesActivity extends AbstractFragmentActivity {
    // 인자
    private FolderItemModel item;

    /**
     * Returns false for a null intent or when reading or casting the "item" extra throws.
     * Otherwise it stores the extra in item.
     */
    private boolean setParams(final Intent intent) {
        boolean result = false;
        if(intent == null) {
            result = false;
        } else {
            try {
                item = (FolderItemModel)intent.getSerializableExtra("item");
                result = true;
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
        return result;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden before the base onCreate and its sign-in checks run.
        ActionBar mActionBar = getActionBar();
        if(mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayUseLogoEnabled(false);
            mActionBar.setTitle("");
            mActionBar.hide();
        }

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_box_category_files);

        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        // On parameter failure, finish runs the shared close path with its slide-down animation.
        if(!setParams(getIntent())) {
            finish();
        } else {
            TextView mTitleView;
            mTitleView = (TextView)findViewById(R.id.activity_box_category_files_txtview);
            mTitleView.setText(item.name);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment already in the container, so only one file list is
            // shown at a time.
            ft.replace(R.id.activity_box_category_files_layout, getFragment(item.type, item.fileId));
            ft.commit();
        }
    }

    /**
     * Type 0 gives music, 2 gives video, and any other value, such as 1 or 5, gives pictures.
     */
    private Fragment getFragment(int type, String fileId) {
        // 음악, 사진, 동영상
        return (type == 0 ? (BoxMusicFileFragment.newInstance(fileId)) : 
                (type == 2 ? BoxVideoFileFragment.newInstance(fileId) : (BoxPictureFileFragment.newInstance(fileId))));
    }

}
