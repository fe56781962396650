/*
 * Shows one remote file as a pager page: title, thumbnail, a play button and a hidden action panel
 * with share, download, rename and delete. The thumbnail comes from the in-memory LRU cache, else
 * from the decoded disk cache, else from a background GetThumbnailTask. The session from onCreate
 * is shared by thumbnail loading and every actor. The file lives in rfile and in
 * SktMobileApplication.lastFiles: delete removes it from that list, and replace, called through
 * Replacable, swaps the renamed file into the same slot and rebinds the page.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.BoxViewRemoteFileActivity;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.DeleteRemoteFilesActor;
import com.skt.prod.vallemex.mobile.actor.OpenRemoteFileActor;
import com.skt.prod.vallemex.mobile.actor.RenameRemoteFileActor;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.fr.Refreshadable;
import com.skt.prod.vallemex.mobile.fr.Reloadable;
import com.skt.prod.vallemex.mobile.fr.Replacable;
import com.skt.prod.vallemex.mobile.task.GetThumbnailTask;
import com.skt.prod.vallemex.mobile.util.AnimationLoader;
import com.skt.prod.vallemex.mobile.util.BitmapDrawableLruCache;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.wz.AlertDialogBuilderFactory;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Collections;

public class BoxMusicViewRemoteFileFragment extends AbstractFragment implements Replacable{

	private WebSession session;
	/**
	 * Null leaves onCreateView returning the bare layout with no listeners.
	 */
	private RemoteFile rfile;

	/**
	 * Root view kept so replace can rebind it without inflating again.
	 */
	private View v;

	private ImageButton mActionBtn;
	private LinearLayout mActionContainer;
	private ImageButton mShareBtn;
	private ImageButton mDownloadBtn;
	private ImageButton mEditNameBtn;
	private ImageButton mDeleteBtn;
	private ImageButton mPlayBtn;


	/**
	 * At most one open is tracked; it is cancelled before a new one starts and in onStop.
	 */
	private OpenRemoteFileActor mFileOpener;

	public BoxMusicViewRemoteFileFragment() {}

	/**
	 * The file lives in this field; its id also goes into the arguments, so a fragment rebuilt
	 * through the empty constructor finds it again in lastFiles. Without it onCreateView returns
	 * the bare layout.
	 */
	public static BoxMusicViewRemoteFileFragment newInstance(RemoteFile rfile){
		BoxMusicViewRemoteFileFragment instance = new BoxMusicViewRemoteFileFragment();
		instance.rfile = rfile;
		Bundle args = new Bundle();
		args.putString("fileId", rfile.getId());
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = curBoxSession();

		// finish() does not return from this method, so the file lookup below still runs.
		if(session == null || TextUtils.isEmpty(session.getSessionId())){
			activity().finish();
		}
		// A fragment the system recreates has only its arguments; its file is found again in the list the viewer pages through.
		if (rfile == null) rfile = fileFromArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same layout as the search-record viewer.
		v = inflater.inflate(R.layout.fr_viewer_box_avideo, container, false);

		if(rfile == null){
			return v;
	    }

		initializeView(v);
    	initializeViewActions(v);
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops a pending open when the page is no longer shown; a new opener is only made by the
		// play button.
		if(mFileOpener != null){
			mFileOpener.cancel();
		}
	}

	private void initializeView(View v){
		TextView titleView 	= (TextView) v.findViewById(R.id.fr_viewer_avideo_titleview);
		ImageView imageView	= (ImageView) v.findViewById(R.id.fr_viewer_avideo_imageview);

		mPlayBtn 				= (ImageButton) v.findViewById(R.id.fr_viewer_avideo_imageview_play);
		mActionBtn 				= (ImageButton) v.findViewById(R.id.fr_viewer_box_action_btn);

		AnimationLoader.startLongAnimation(mActionBtn);

		mActionContainer		= (LinearLayout) v.findViewById(R.id.fr_viewer_box_action_container);
		// The panel starts hidden, so the first toggle shows it.
		mActionContainer.setVisibility(View.GONE);

		mShareBtn 				= (ImageButton) v.findViewById(R.id.fr_viewer_box_action_share);
		mDownloadBtn 			= (ImageButton) v.findViewById(R.id.fr_viewer_box_action_download);
		mEditNameBtn 			= (ImageButton) v.findViewById(R.id.fr_viewer_box_action_rename);
		mDeleteBtn 				= (ImageButton) v.findViewById(R.id.fr_viewer_box_action_delete);


		titleView.setText(FileUtil.simpleFileName(rfile.getName()));
		try{
			final String fileId = rfile.getId();

			// The file id keys both the memory cache and the disk cache.
			BitmapDrawable bd = BitmapDrawableLruCache.getInstance().get(fileId);
	        if(bd != null){
	        	imageView.setImageDrawable(bd);
	        }else{
	        	FileUtil fileUtil = FileUtil.newInstance(ctx(), session);

	        	boolean exist = fileUtil.isThumbnailCached(rfile.getId());
		    	if(exist){
		    		Bitmap bitmap = BitmapFactory.decodeFile(fileUtil.cacheThumbnailFullPath(rfile.getId()));
		    		if(bitmap != null){
		    			BitmapDrawable thumbDrawable = new BitmapDrawable(ctx().getResources(), bitmap);
		    			imageView.setImageDrawable(thumbDrawable);
		    			// A thumbnail decoded from disk is stored in the memory cache, so the next
		    			// bind of this id skips decoding.
		    			BitmapDrawableLruCache.getInstance().put(fileId, thumbDrawable);
		    			// The early return skips the fetch; a null bitmap from a failed decode
		    			// falls through to the task.
		    			return;
		    		}
		    	}

		    	// Reached on a memory-cache miss when the disk copy is missing or cannot be
		    	// decoded; the task fills imageView itself.
		    	new GetThumbnailTask(ctx(), session, imageView, rfile.getId()).execute("");
		    }
		}catch(Exception e){
			// A failure here is logged; the title is already set.
			Logger.e(e, "error");
		}
	}

	private void initializeViewActions(View v){
		try {
			ImageButton closeBtn = (ImageButton) v.findViewById(R.id.fr_viewer_avideo_close_btn);

			// The close button is only animated here.
			AnimationLoader.start(closeBtn);
		} catch (Exception e) {
			Logger.e(e, "error");
		}

		// setOnClickListener replaces any earlier listener, so calling this again after replace
		// leaves one listener per button.
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFileOpener != null){
					mFileOpener.cancel();
				}

				// A new actor per click, bound to the current rfile, so a renamed file opens under
				// its new value.
				mFileOpener = OpenRemoteFileActor.newInstance(activity(), session, rfile);
				mFileOpener.act();
			}
		});

		mActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each panel button also calls this toggle, so the panel hides again after a
				// choice.
				checkViewActionContainer();
			}
		});

		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkViewActionContainer();
			}
		});

		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastFactory.show(ctx(), "download");
				checkViewActionContainer();
			}
		});

		mEditNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hosting context must be a BoxViewRemoteFileActivity; any other host throws
				// ClassCastException on this click.
				Refreshadable refresher = (BoxViewRemoteFileActivity) ctx();

				// Passing this fragment as the Replacable lets the actor call replace with the
				// renamed file.
				RenameRemoteFileActor.newInstance(ctx(), session, rfile, refresher, BoxMusicViewRemoteFileFragment.this).act();
				checkViewActionContainer();
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogWrapper.Builder builder = AlertDialogBuilderFactory.create(ctx(), "이 파일을 삭제하시겠습니까?", false);
				builder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The file is dropped from lastFiles before the delete runs, and even
							// if the delete later fails; the pager is reloaded at once.
							SktMobileApplication.lastFiles.remove(rfile);

							// Same host requirement as rename, here through getActivity().
							Reloadable reloader = (BoxViewRemoteFileActivity) getActivity();
							DeleteRemoteFilesActor.newInstance(ctx(), session, Collections.singletonList(rfile), reloader).act();
							// The reload runs right after act() returns, without waiting for the
							// delete to finish.
							reloader.reload();
						} catch (Exception e) {
							Logger.e(e, "error");
						}
						// Reached even when the block above throws, so the dialog always closes.
						dialog.dismiss();
					}
				});
				builder.show();
				// The panel is toggled as the dialog opens, not when a choice is made.
				checkViewActionContainer();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	private void checkViewActionContainer(){
		if(mActionContainer.getVisibility() == View.VISIBLE){
			mActionContainer.setVisibility(View.GONE);
		}else{
			mActionContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void replace(Object obj) {
		// Null or non-RemoteFile arguments are ignored.
		if(obj != null && obj instanceof RemoteFile){
			RemoteFile newFile = (RemoteFile) obj;
	    	// indexOf matches by equals(); if rfile is not in the list, index is -1 and set throws
	    	// IndexOutOfBoundsException before rfile changes.
	    	int index = SktMobileApplication.lastFiles.indexOf(rfile);
	    	SktMobileApplication.lastFiles.set(index, newFile);

	    	rfile = newFile;
	    	// Rebinds the kept root view: title, thumbnail lookup for the new id, and every
	    	// listener.
	    	this.initializeView(v);
	    	this.initializeViewActions(v);
		}
	}
}
