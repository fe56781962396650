/*
 * Synchronises the local smart-box table for the current session id with the given set-top box
 * list. Each box is updated if its serial is already stored, and inserted otherwise. Stored rows
 * whose serial is no longer in the list are then deleted. The returned string is always empty; the
 * database writes are the only effect.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.vallemex.android.lib.asynctask.LAsyncTask;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;
import java.util.List;

public class SetSmartBoxDBTask extends LAsyncTask<String, Integer, String> {

	private List<StbInfo> stbs = null;
	private Context ctx;
	
	public SetSmartBoxDBTask(Context ctx, List<StbInfo> stbs) {
		this.ctx = ctx;
		this.stbs = stbs;		
	}
	
	@Override
	protected String doInBackground(String... params) {
		/**
		 * 셋탑박스 리스트를 DB에 저장한다.
		 */
		Logger.t(1).i("INSERT START ");		
		// A null or empty list returns before the deletion pass, so stored rows are kept rather
		// than cleared.
		if (stbs == null || stbs.size() == 0 || SktMobileApplication.getInstance().getCurrentUserSession() == null)        			
			return "";
		String sid = SktMobileApplication.getInstance().getCurrentUserSession().getSessionId();
		if (TextUtils.isEmpty(sid)) return "";
		SmartBoxDataSource db = SmartBoxDataSource.newInstance(ctx);
		for (int i = 0; i < stbs.size(); i++) {
			StbInfo stb = stbs.get(i);
			try {
				SmartBoxRecord record = SmartBoxRecord.newInstance();
				boolean exists = db.exist(sid, stb.getBoxSerialNumber());					
				if (exists) {
					//기존 값이 존재
					SmartBoxRecord stored = db.select(sid, stb.getBoxSerialNumber());
					record.sid = sid;
					record.boxId = stb.getBoxId().getValue();
					record.serial = stb.getBoxSerialNumber();
					record.location = stb.getInstalledLocation();
					// Carrying over the stored needCopy keeps a known box's copy state across
					// refreshes; new boxes start at "1".
					record.needCopy = stored.needCopy;
					db.update(record);
					
				} else {
					//기존 값이 존재 하지 않음
					record.sid = sid;
					record.boxId = stb.getBoxId().getValue();
					record.serial = stb.getBoxSerialNumber();
					record.location = stb.getInstalledLocation();
					record.needCopy = "1";
					
					boolean result = db.insert(record);
					Logger.t(1).i("INSERT RESULT : "+result);
				}
				
			} catch (Exception e) {
				// A failure on one box is logged and the loop goes on to the next.
				Logger.e(e, "error");
			}
		}
		
		try {
			ArrayList<SmartBoxRecord> dbList = db.getSmartBoxes(sid);
			if (dbList == null || dbList.size() == 0) return "";
			for (int i = 0; i < dbList.size(); i++) {
				SmartBoxRecord vo = dbList.get(i);
				boolean isGone = true;
				for (int j = 0; j < stbs.size(); j++) {
					StbInfo info = stbs.get(j);
					// A stored row survives if any listed box has the same serial. For example,
					// stored A, B, C against list A, C deletes only B.
					if (vo.serial.equals(info.getBoxSerialNumber())) {
						isGone = false;
					}
				}
				if (isGone) {
					db.delete(vo.id);
				}
			}
		} catch (Exception e) {
			Logger.e(e, "error");
		}
		return "";
	}	
}
