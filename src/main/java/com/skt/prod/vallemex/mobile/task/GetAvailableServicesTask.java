/*
 * Syncs settings checkboxes with the third-party storage services linked to the current user.
 * Before the request every checkbox in the map is cleared and, if asked for, a progress dialog is
 * shown; the background step lists available services through FileSystemService; afterwards the
 * dialog is dismissed and each checkbox whose key equals a returned service name is checked again.
 */
package com.skt.prod.vallemex.mobile.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.jenzz.materialpreference.CheckBoxPreference;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.DialogDismisser;
import com.skt.prod.vallemex.mobile.util.ProgressDialogFactory;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.ThirdPartyService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GetAvailableServicesTask extends HAsyncTask<String, Integer, List<ThirdPartyService>> {
    // Static -----------------------------------------------------------------------------------
    static final String CNAME = GetAvailableServicesTask.class.getSimpleName();

    // Members ----------------------------------------------------------------------------------
    private Context ctx;
    /**
     * Keys are service names as returned by ThirdPartyService.getName; a preference is checked
     * only when its key matches exactly.
     */
    private HashMap<String, CheckBoxPreference> map;
    private ProgressDialog pd;
    private boolean ispd;
    // Constructors -----------------------------------------------------------------------------
    
    public GetAvailableServicesTask(final Context ctx,final boolean isPd,  HashMap<String, CheckBoxPreference> map) {
        this.ctx = ctx;
        this.map = map;
        this.ispd = isPd;
    }
    
    // HAsyncTask Impl --------------------------------------------------------------------------
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing first means a service missing from the result, or a failed request, leaves its
        // box unchecked.
        if (map != null) {
            Iterator<String> keyItr = map.keySet().iterator();
            while (keyItr.hasNext()) {
                CheckBoxPreference cf = map.get(keyItr.next());
                if (cf != null) {
                    cf.setChecked(false);
                }
            }
        }
        if (ispd) {
            try {
                // A failure creating or showing the dialog is logged and the task continues
                // without it.
                this.pd = ProgressDialogFactory.create(ctx, "", ctx.getString(R.string.load_default), false);
                this.pd.show();
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
    }

    @Override
    protected List<ThirdPartyService> doInBackground(final String... params) {
        final List<ThirdPartyService> items;
        try {
            FileSystemService zfs =
                    new FileSystemService(SktMobileApplication.getInstance().getCurrentUserSession());
            items = zfs.getAvailableServices();
        } catch (final Exception e) {
            Logger.e(e, "error");
            // Null marks failure; onPostExecute then leaves every checkbox cleared.
            return null;
        }

        return items;
    }

    @Override
    protected void onPostExecute(final List<ThirdPartyService> result) {
        
        // Dismissed before the result is checked, so the dialog closes on failure too.
        DialogDismisser.dismiss(this.pd);

        if (result != null) {
            try {
                for (ThirdPartyService vo : result) {
                    // Services with an empty name are skipped and never matched to a preference.
                    if (!TextUtils.isEmpty(vo.getName())) {
                        boolean isContained = this.map.containsKey(vo.getName());
                        Logger.t(1).i(vo.getName() + "," +  vo.getDisplayName() + "," + vo.getSessionId()+ "," +isContained);
                        if (this.map.containsKey(vo.getName())) {
                            // Example: with map keys "a" and "b" and a result holding only a
                            // service named "a", box "a" ends checked and box "b" stays cleared
                            // from onPreExecute.
                            this.map.get(vo.getName()).setChecked(true);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }

    }

}
