/*
 * Counts the smart box records stored locally for one sid, queried with "1" as the second
 * argument, and writes that count into a preference summary on the UI thread. An empty sid, a null
 * or empty list and any exception all produce a count of zero.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.vallemex.android.lib.asynctask.LAsyncTask;

import java.util.ArrayList;

/**
 * Get Favorite Smart Box Task
 *
 */
public class GetFavoriteSmartBoxTask extends LAsyncTask<String, Integer, Integer> {

    private Context ctx;
    private String sid;
    private Preference preference;

    public GetFavoriteSmartBoxTask(Context ctx, String sid, Preference preference) {
        this.ctx = ctx;
        this.sid = sid;
        this.preference = preference;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays 0 for an empty sid, a null or empty list, or an exception.
        Integer result = 0;
        try {

            if (TextUtils.isEmpty(sid)) {
                return result;
            }

            ArrayList<SmartBoxRecord> list = SmartBoxDataSource.newInstance(ctx).getSmartBoxes(sid, "1");
            if (list == null || list.size() == 0) {
                return result;
            } else {
                result = list.size();
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {

        // A null result is shown as 0.
        int cnt = 0;
        if (result != null) {
            cnt = result.intValue();
        }
        if (preference != null) {
            // The count is wrapped in a colored font tag and followed by Korean text saying that
            // many B boxes are selected, e.g. 3 gives "3 개의 B box 선택됨".
            preference.setSummary(Html.fromHtml("<FONT color=#FB651C>" + cnt + "</FONT> 개의 B box 선택됨"));
        }
    }
}
