/*
 * Shows the current user's set-top boxes as a checkable list and flips each box's copy flag when
 * its row is tapped. onCreateView wires the click listener, then either closes the screen when the
 * application reports no boxes or starts SetSmartBoxTask. That task looks up the stored
 * SmartBoxRecord for each box by session id and serial on a background thread, then installs a
 * SmartBoxAdapter over the results. A tap changes needCopy on the adapter's own record in memory;
 * SmartBoxUpdateTask writes that record to the database and then redraws the list. The adapter
 * field stays null until the load task finishes, and the list has no rows to tap before then.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.skt.prod.vallemex.mobile.util.CollectionsUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingSmartBoxFragment extends AbstractFragment {

    /**
     * The list view; the update task checks it before redrawing.
     */
    private ListView lv;
    /**
     * Assigned only in SetSmartBoxTask.onPostExecute, so it is null until the boxes have loaded
     * and stays null if nothing was found.
     */
    private BaseAdapter adapter;

    public static SettingSmartBoxFragment newInstance() {
        return new SettingSmartBoxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_setting_smartbox, null);
        lv = (ListView) v.findViewById(R.id.fr_setting_smartbox_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
                try {
                    // toggle the copy flag of the tapped box and persist it
                    SmartBoxRecord record = (SmartBoxRecord) adapter.getItem(position);
                    // Only the exact strings "1" and "0" are flipped. A null or any other value
                    // leaves the record as it is and starts no task.
                    if ("1".equals(record.needCopy)) {
                        record.needCopy = "0";
                        // The record is the adapter's own list element, so the change made above
                        // is what the row shows once the update task calls notifyDataSetChanged.
                        new SmartBoxUpdateTask(SmartBoxDataSource.newInstance(activity()), record).execute("");
                    } else if ("0".equals(record.needCopy)) {
                        record.needCopy = "1";
                        new SmartBoxUpdateTask(SmartBoxDataSource.newInstance(activity()), record).execute("");
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }

            }
        });

        // With a null or empty box list, a toast is shown and the host activity is finished; the
        // inflated view is still returned to the framework.
        if (application().getBoxes() == null || application().getBoxes().size() == 0) {
            ToastFactory.show(activity(), R.string.msg_smartbox_not_connected);
            activity().finish();
        } else {
            new SetSmartBoxTask(application(), application().getBoxes()).execute("");
        }

        return v;
    }

    /**
     * Builds one row per record with a truncated location title and a checkbox that mirrors the
     * copy flag.
     */
    class SmartBoxAdapter extends ArrayAdapter<SmartBoxRecord> {

        private LayoutInflater inflater;

        public SmartBoxAdapter(Context ctx, int layoutId, List<SmartBoxRecord> boxes) {
            super(ctx, layoutId, boxes);
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.fr_setting_smartbox_item, parent, false);
            TextView titleView = (TextView) view.findViewById(R.id.fr_setting_smartbox_item_title);
            CheckBox cbView = (CheckBox) view.findViewById(R.id.fr_setting_smartbox_item_cb);

            try {
                SmartBoxRecord record = getItem(position);

                String loc = record.location;
                // Locations longer than 10 characters are cut and marked with an ellipsis, e.g.
                // "LivingRoomTV" (12) becomes "LivingRoom...". A null location is printed as the
                // text "null" by the concatenation below.
                if (loc != null && loc.length() > 10) loc = loc.substring(0, 10) + "...";
                titleView.setText("'" + loc + "'" + "의 B box");

                // Only "1" checks the box; "0", null or any other value shows it unchecked.
                if ("1".equals(record.needCopy)) {
                    cbView.setChecked(true);
                } else {
                    cbView.setChecked(false);
                }

            } catch (Exception e) {
                Logger.e(e, "error");
            }

            return view;
        }

    }

    /**
     * Resolves each box serial to its stored record on a background thread and hands the found
     * records to a new adapter.
     */
    class SetSmartBoxTask extends HAsyncTask<String, Integer, List<SmartBoxRecord>> {

        private Context ctx;
        private List<StbInfo> stbs;

        public SetSmartBoxTask(Context ctx, List<StbInfo> stbs) {
            super();
            this.ctx = ctx;
            this.stbs = stbs;
        }

        @Override
        protected List<SmartBoxRecord> doInBackground(String... args) {

            // Stays null when there are no boxes or no session id; onPostExecute treats null and
            // empty alike and sets no adapter.
            List<SmartBoxRecord> boxes = null;

            if (!CollectionsUtil.isNullOrEmpty(stbs)) {
                String sid = SktMobileApplication.getInstance().getCurrentUserSession() == null ? null
                        : SktMobileApplication.getInstance().getCurrentUserSession().getSessionId();
                if (!TextUtils.isEmpty(sid)) {
                    boxes = new ArrayList<SmartBoxRecord>();
                    SmartBoxDataSource db = SmartBoxDataSource.newInstance(ctx);
                    for (StbInfo stbInfo : stbs) {
                        try {
                            // Boxes with no stored row, or whose lookup throws, are skipped. For
                            // example, 3 boxes with 2 stored rows give a 2-item list.
                            SmartBoxRecord record = db.select(sid, stbInfo.getBoxSerialNumber());
                            if (record != null) {
                                boxes.add(record);
                            }
                        } catch (Exception e) {
                            Logger.e(e, "error");
                        }
                    }
                }
            }

            return boxes;
        }

        @Override
        protected void onPostExecute(List<SmartBoxRecord> result) {

            if (!CollectionsUtil.isNullOrEmpty(result)) {

                try {
                    // The adapter wraps the result list itself, so later edits to its records are
                    // what the rows display.
                    adapter = new SmartBoxAdapter(activity(), R.layout.fr_setting_smartbox_item, result);
                    lv.setAdapter(adapter);
                } catch (Exception e) {
                    Logger.e(e, "error");
                }

            }

        }

    }

    /**
     * Writes one record to the database in the background, then redraws the list on success.
     */
    public class SmartBoxUpdateTask extends HAsyncTask<String, Integer, Boolean> {

        private SmartBoxDataSource source;
        private SmartBoxRecord record;

        public SmartBoxUpdateTask(SmartBoxDataSource source, SmartBoxRecord record) {
            super();
            this.source = source;
            this.record = record;
        }

        @Override
        protected Boolean doInBackground(String... args) {

            // Starts as FALSE and stays so when source or record is null.
            // SmartBoxDataSource.update catches its own errors, so TRUE is returned whenever both
            // are present, even if no row matched.
            Boolean updated = Boolean.FALSE;

            if (source != null && record != null) {

                try {
                    source.update(record);
                    updated = Boolean.TRUE;
                } catch (Exception e) {
                    Logger.e(e, "error");
                }

            }

            return updated;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                // Redraws the rows from the in-memory records; the database is not re-read.
                if (lv != null || adapter != null) adapter.notifyDataSetChanged();
            }

        }

    }

}
