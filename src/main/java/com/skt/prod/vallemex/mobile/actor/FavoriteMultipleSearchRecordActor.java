/*
 * Requests a family share of the selected search records, which the messages call folders, to
 * every smart box of the session, and reports the outcome with toasts. fetch builds the prefix,
 * body and postfix message pieces from the records and box records, finishes any action mode, and
 * starts CheckContentIsFavoritedTask. That task turns each record's native id into a RemoteFile
 * and asks QuickShareService whether all of them are already shared to all devices. If not, it
 * starts one FavoriteContentTask per file, and each of these shows its own result toast. The type
 * string is passed through to every shareToFamily call.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.content.Context;
import android.view.ActionMode;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.skt.prod.vallemex.mobile.model.SearchRecordModel;
import com.skt.prod.vallemex.mobile.util.CollectionsUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.DAsyncTask;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.quickshare.QuickShareService;

import java.util.ArrayList;

public class FavoriteMultipleSearchRecordActor extends AbstractActor {

    private Context ctx;
    private WebSession session;
    private String type;
    private ArrayList<SearchRecordModel> recordModels;
    private String prefix = "";
    private String body = "";
    private String postfix = "";
    private ActionMode mActionMode;

    /**
     * Reorders the arguments into the five-argument form, with a null action mode.
     */
    public static FavoriteMultipleSearchRecordActor newInstance(Context ctx, WebSession session, String type, ArrayList<SearchRecordModel> recordModels) {
        return newInstance(ctx, session, recordModels, type,null);
    }

    public static FavoriteMultipleSearchRecordActor newInstance(Context ctx, WebSession session, ArrayList<SearchRecordModel> recordModels, String type, ActionMode actionMode) {

        FavoriteMultipleSearchRecordActor ins = new FavoriteMultipleSearchRecordActor();
        ins.ctx = ctx;
        ins.session = session;
        // A copy: finishing the action mode clears the fragment's selection list.
        ins.recordModels = new ArrayList<>(recordModels);
        ins.type = type;
        ins.mActionMode = actionMode;

        return ins;
    }

    @Override
    protected void fetch() {

        try{

            ArrayList<SmartBoxRecord> devices = SmartBoxDataSource.newInstance(ctx).getSmartBoxes(session.getSessionId(), "1");

            // No box record for the session ends the flow with a toast, before any message piece
            // is built.
            if (devices == null || devices.size() == 0) {
                // 스마트 박스 미등록 했을때 or 즐겨 찾기 선택 안했을때
                ToastFactory.show(ctx, ctx.getString(R.string.msg_smartbox_not_favorite_targert));
                return;
            }

            ArrayList<Device> shareTo = new ArrayList<>();

            int rCount = recordModels.size();

            // Same construction as for remote files: up to five simple names, one per line. The
            // truncation phrase replaces names from the sixth on when there are six or more
            // records. With 2 records, the result is two name lines followed by the closing
            // phrase. An empty list leaves prefix empty.
            if (recordModels.size() != 1) {

                for (int z = 0; z < rCount; z++) {

                    if (z >= 5 && rCount >= 6) {

                        prefix += "폴더등을...\n";
                        break;
                    }

                    prefix += FileUtil.simpleFileName(recordModels.get(z).record.getName()) + " \n";

                    if (z == rCount - 1) {

                        prefix += "폴더를...\n";
                    }
                }
            } else {
                prefix = FileUtil.simpleFileName(recordModels.get(0).record.getName()) + " 폴더를...\n";
            }


            // One body line and one Device per box record, with the Device built from boxId.
            for (int y = 0; y < devices.size(); y++) {

                body += " - " + devices.get(y).location + "\n";

                shareTo.add(new Device(devices.get(y).boxId));
                Logger.t(1).d("SHARE DEVICE(" + y + ") : " + devices.get(y).boxId);
            }

            postfix = "에 가족공유를 요청하였습니다. ";


            // The action mode ends before the background check starts. onPostExecute of the check
            // calls finish again if it is still set.
            if (mActionMode != null) mActionMode.finish();

            new CheckContentIsFavoritedTask(shareTo).execute("");

        }catch (Exception e){

            Logger.e(e, "error");
        }
    }

    /**
     * Shares a single RemoteFile and reports for that file alone. With several records, several
     * toasts can appear, in whatever order the tasks finish.
     */
    class FavoriteContentTask extends DAsyncTask<String, Integer, Boolean> {

        private WebSession session;

        private RemoteFile rfile;
        private ArrayList<Device> devices;

        public FavoriteContentTask(WebSession session, RemoteFile rfile, ArrayList<Device> devices) {

            this.session = session;
            this.rfile = rfile;
            this.devices = devices;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try{

                if (rfile == null) {
                    return false;
                }

                Logger.t(1).d(rfile.getName() + ", : "+ rfile.getId());
                // Unlike the remote-file actor, the boolean returned by shareToFamily is the task
                // result, so a false reply shows the failure toast.
                return new QuickShareService(session).shareToFamily(rfile, devices, type, false);

            }catch(Exception e){

                Logger.e(e, "error");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Logger.t(1).d("result -- >" + result);

            try{
                // Uses the raw file name, not FileUtil.simpleFileName as in prefix. The success
                // toast uses its own per-file text together with the shared body.
                String rPrefix = rfile.getName()+ " 폴더의 ";

                if(!result){

                    ToastFactory.show(ctx, (rPrefix + "가족공유 요청을 실패하였습니다. "));
                }else{

                    ToastFactory.showLong(ctx, (rfile.getName() + " 폴더를...\n" + body + "에 가족공유를 하였습니다. "));
                }
            }catch (Exception e){

                Logger.e(e, "error");
            }
        }
    }

    class CheckContentIsFavoritedTask extends HAsyncTask<String, Integer, Boolean> {

        private ArrayList<Device> devices;
        /**
         * idArray and rfiles are fields so that onPostExecute can read the resolved files after
         * doInBackground.
         */
        private ArrayList<String> idArray;
        private ArrayList<RemoteFile> rfiles;

        public CheckContentIsFavoritedTask(ArrayList<Device> devices){

            this.devices = devices;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(recordModels == null || recordModels.size() == 0){

                return false;
            }

            try{
                int rSize = recordModels.size();

                idArray = new ArrayList<>(rSize);

                Logger.t(1).d("default record size : "+ rSize);

                for(int i = 0; i < rSize; i++){

                    idArray.add(i, recordModels.get(i).record.getNativeId());
                }

                // A new FileSystemService is created for each id. If a lookup throws, the result
                // is false, and rfiles keeps only the files resolved before the failure.
                rfiles = new ArrayList<>();

                for(int y = 0; y < idArray.size(); y++){

                    FileSystemService fs = new FileSystemService(session);
                    rfiles.add(fs.getFileById(idArray.get(y)));
                }

                Logger.t(1).d("rfiles size : "+ rfiles.size());

                // The result is true only when every resolved file is reported as shared to every
                // device.
                return new QuickShareService(session).isSharedToAll(rfiles, devices);
            }catch(Exception e){

                Logger.e(e, "error");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // rfiles is null when recordModels is empty, because doInBackground returns before
            // creating it.
            if (rfiles != null) Logger.t(1).d("result -- >" + result + " rsize : " + rfiles.size());

            try{

                if(result){

                    ToastFactory.show(ctx, "이미 가족공유된 콘텐츠입니다!");
                }else {

                    // This covers an empty record list and a failure on the first lookup.
                    // Otherwise, one share task starts for each resolved file, all with the same
                    // device list.
                    if(CollectionsUtil.isNullOrEmpty(rfiles)){

                        ToastFactory.show(ctx, "가족공유할 데이터가 없습니다!");
                    }else{
                        ToastFactory.showLong(ctx, (prefix + body + postfix));
                        for (int i = 0; i < rfiles.size(); i++) {
                            new FavoriteContentTask(session, rfiles.get(i), devices).execute("");
                        }
                    }
                }
            }catch (Exception e){

                Logger.e(e, "error");
            } finally {
                // Runs whatever branch was taken, including after a logged exception.
                if (mActionMode != null) mActionMode.finish();
            }
        }
    }
}
