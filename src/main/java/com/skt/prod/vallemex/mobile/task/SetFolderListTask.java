/*
 * For each group of an ExpandableModel, lists the files of that group's folder under the given
 * category, then hands the list of lists to the model as its children. Groups are read as
 * SearchResult.SearchRecord entries whose native id names the folder. The outer list follows group
 * order, so index i holds group i's children.
 */
package com.skt.prod.vallemex.mobile.task;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.ExpandableModel;
import com.skt.prod.vallemex.mobile.util.CollectionsUtil;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.FolderListingParams;
import com.vallemex.sdk.services.filesystem.SearchResult;

import java.util.ArrayList;

public class SetFolderListTask extends
		HAsyncTask<String, Integer, ArrayList<ArrayList<RemoteFile>>> {

	private WebSession session;
	private Category category;
	private ExpandableModel model;

	public SetFolderListTask(Category category, WebSession session,	ExpandableModel model) {
		this.category = category;
		this.session = session;
		this.model = model;
	}

	@SuppressWarnings({ "unchecked" })
	ArrayList<RemoteFile> folders(final FileSystemService zfs, final String id) {
		ArrayList<RemoteFile> list;
		try {
			FolderListingParams params = new FolderListingParams(zfs.getFileById(id));			
			params.setCategory(category);
			params.setFilesOnly(true);
			params.setNoCache(true);
			params.setPaging(new Paging(0, Constants.max()));
			list = (ArrayList<RemoteFile>) zfs.listFolder(params).getListing();
		} catch (Exception e) {			
			Logger.e(e, "error");
			return new ArrayList<RemoteFile>();
		}
		return list;
	}

	@Override
	protected ArrayList<ArrayList<RemoteFile>> doInBackground(String... params) {
		ArrayList<ArrayList<RemoteFile>> lists = new ArrayList<ArrayList<RemoteFile>>();
		try {
			FileSystemService zfs = new FileSystemService(session);
			for (int i = 0; i < model.getGroups().size(); i++) {
				SearchResult.SearchRecord record = (SearchResult.SearchRecord) model.getGroups().get(i);
				ArrayList<RemoteFile> list = folders(zfs, record.getNativeId());
				lists.add(list);
			}
		} catch (Exception e) {			
			Logger.e(e, "error");
		}
		return lists;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(ArrayList<ArrayList<RemoteFile>> lists) {
		// An empty result, such as a model with no groups, leaves the model's children as they
		// were.
		if (!CollectionsUtil.isNullOrEmpty(lists)) {
			try {
				model.setChilds(lists);
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
}
