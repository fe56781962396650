/*
 * Asks the user's smart boxes to receive a family share of the selected remote files and reports
 * the outcome with toasts. fetch reads the box records for the session, builds the message pieces
 * prefix, body and postfix, and starts CheckContentIsFavoritedTask. That task asks
 * QuickShareService whether every file is already shared to every box. If so it only toasts;
 * otherwise it toasts the request message and starts FavoriteContentTask, which shares each file
 * in turn. A given action mode is finished when the check completes, and again when the share task
 * ends or is cancelled.
 */
package com.skt.prod.vallemex.mobile.actor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxDataSource;
import com.skt.prod.vallemex.mobile.fr.setting.db.SmartBoxRecord;
import com.skt.prod.vallemex.mobile.model.RemoteFileModel;
import com.skt.prod.vallemex.mobile.util.CollectionsUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.android.lib.wz.ToastFactory;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.services.quickshare.QuickShareService;

import java.util.ArrayList;

public class FavoriteMultipleRemoteFileActor extends AbstractActor {

    private Context ctx;
    private WebSession session;
    private ArrayList<RemoteFileModel> rFileModels;
    private FavoriteContentTask favoriteTask;
    /**
     * The three message pieces are built in fetch and read later by both tasks' onPostExecute;
     * postfix is replaced with the completed wording on success.
     */
    private String prefix = "";
    private String body = "";
    private String postfix = "";
    private ActionMode mActionMode;

    /**
     * Delegates with a null action mode, so none of the finish calls below do anything.
     */
    public static FavoriteMultipleRemoteFileActor newInstance(Context ctx, WebSession session, ArrayList<RemoteFileModel> fmodels) {
        return newInstance(ctx, session, fmodels, null);
    }

    public static FavoriteMultipleRemoteFileActor newInstance(Context ctx, WebSession session, ArrayList<RemoteFileModel> fmodels, ActionMode actionMode) {

        FavoriteMultipleRemoteFileActor ins = new FavoriteMultipleRemoteFileActor();
        ins.ctx = ctx;
        ins.session = session;
        // A copy: finishing the action mode clears the fragment's selection list.
        ins.rFileModels = new ArrayList<>(fmodels);
        ins.mActionMode = actionMode;

        return ins;
    }

    @Override
    protected void fetch(){

        try{
            // Any exception in this method, including from the data source, is only logged, and no
            // task is started.
            ArrayList<SmartBoxRecord> devices = SmartBoxDataSource.newInstance(ctx).getSmartBoxes(session.getSessionId(), "1");

            if(CollectionsUtil.isNullOrEmpty(devices)){
                // 활성화된 디바이스 없음
                ToastFactory.show(ctx, ctx.getString(R.string.msg_smartbox_not_favorite_targert));
                return;
            }

            ArrayList<Device> shareTo = new ArrayList<>();

            int rCount = rFileModels.size();

            // An empty list also takes this branch, and prefix stays empty. With 3 files, prefix
            // gets three names and then the closing phrase after the last one. With 7 files, the
            // names at z = 0..4 are added, and at z = 5 the truncation phrase is added before the
            // loop breaks. With exactly 6 files, the sixth name is also replaced by the truncation
            // phrase.
            if(rFileModels.size() != 1){

                for(int z = 0; z < rCount; z++){

                    if(z >= 5 && rCount >= 6){

                        prefix += "파일등을...\n";
                        break;
                    }

                    prefix += FileUtil.simpleFileName(rFileModels.get(z).rfile.getName()) + " \n";

                    if(z == rCount - 1){

                        prefix += "파일을...\n";
                    }
                }
            }else{
                prefix = FileUtil.simpleFileName(rFileModels.get(0).rfile.getName()) + " 파일을...\n";
            }


            // Each box adds one line to body and one Device, keyed by its boxId, to the share
            // target list, in the same order.
            for(int y = 0; y < devices.size(); y++){

                body += " - " + devices.get(y).location + "\n";

                shareTo.add(new Device(devices.get(y).boxId));
                Logger.t(1).d("SHARE DEVICE("+y+") : " + devices.get(y).boxId);
            }

            postfix = "에 가족공유를 요청하였습니다. ";
            // The check runs in the background, and its onPostExecute decides whether sharing
            // starts.
            new CheckContentIsFavoritedTask(shareTo).execute("");

        }catch (Exception e){

            Logger.e(e, "error");
        }
    }

    /**
     * Runs once, when the delayed message arrives. It shows the toast and requests cancellation of
     * the share task with interruption allowed; a null task only shows the toast.
     */
    class CancelTaskHandlerCallback implements Handler.Callback{

        private FavoriteContentTask task;

        public CancelTaskHandlerCallback(FavoriteContentTask task){

            this.task = task;
        }

        @Override
        public boolean handleMessage(Message message) {

            try{
                ToastFactory.show(ctx, "잠시후에 공유된 콘텐츠를 확인할 수 있습니다.");
                if(task != null) task.cancel(true);
            }catch (Exception e){

                Logger.e(e, "error");
            }

            return true;
        }
    }

    class FavoriteContentTask extends HAsyncTask<String, Integer, Boolean> {

        private WebSession session;

        private ArrayList<RemoteFileModel> files;
        private ArrayList<Device> devices;

        public FavoriteContentTask(WebSession session, ArrayList<RemoteFileModel> files, ArrayList<Device> devices){

            this.session = session;
            this.files = files;
            this.devices = devices;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(files == null || files.size() == 0){

                return false;
            }

            try{
                ArrayList<RemoteFile> rfiles = new ArrayList<>(files.size());

                for(int z = 0; z < files.size(); z ++){

                    rfiles.add(files.get(z).rfile);
                    Logger.t(1).i(files.get(z).rfile.getId());
                }

                QuickShareService qs = new QuickShareService(session);

                // Each file is shared to the full device list, and the return value of
                // shareToFamily is not checked. An exception on any file stops the remaining files
                // and makes the result false.
                for(int y = 0; y < rfiles.size(); y++){

                    qs.shareToFamily(rfiles.get(y), devices);
                }

                return true;
            }catch(Exception e){

                Logger.e(e, "error");
                return false;
            }
        }

        /**
         * On cancellation, this method runs instead of onPostExecute, so the success or failure
         * toast is not shown.
         */
        @Override
        protected void onCancelled(Boolean result) {

            try{
                Logger.t(1).d("onCancelled called");
            }catch (Exception e){

                Logger.e(e, "error");
            }finally {

                if(mActionMode != null) mActionMode.finish();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Logger.t(1).d("result -- >" + result);

            try{
                if(!result){

                    ToastFactory.show(ctx, "가족공유 요청을 실패하였습니다. ");
                }else{

                    postfix = "에 가족공유를 하였습니다. ";
                    ToastFactory.showLong(ctx, (prefix + body + postfix));
                }
            }catch (Exception e){

                Logger.e(e, "error");
            }finally {

                if(mActionMode != null) mActionMode.finish();
            }
        }
    }

    /**
     * Only reads the outer rFileModels and session. The device list is passed in because it is
     * built locally in fetch.
     */
    class CheckContentIsFavoritedTask extends HAsyncTask<String, Integer, Boolean> {

        private ArrayList<Device> devices;

        public CheckContentIsFavoritedTask(ArrayList<Device> devices){

            this.devices = devices;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            if(rFileModels == null || rFileModels.size() == 0){

                return false;
            }

            try{
                ArrayList<RemoteFile> rfiles = new ArrayList<>(rFileModels.size());

                for(RemoteFileModel m : rFileModels){

                    rfiles.add(m.rfile);
                }

                QuickShareService qs = new QuickShareService(session);

                // The result is true only if QuickShareService reports all files as shared to all
                // devices. An exception counts as not shared, which leads to a share attempt.
                return qs.isSharedToAll(rfiles, devices);
            }catch(Exception e){

                Logger.e(e, "error");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Logger.t(1).d("result -- >" + result);

            try{

                if(mActionMode != null) mActionMode.finish();
                if(result){

                    if(mActionMode != null) mActionMode.finish();
                    ToastFactory.show(ctx, "이미 가족공유된 콘텐츠입니다!");
                }else{

                    // The same file list and device list go to the share task. favoriteTask is
                    // kept so the cancel callback can reach it.
                    ToastFactory.showLong(ctx, (prefix + body + postfix));
                    favoriteTask = new FavoriteContentTask(session, rFileModels,  devices);
                    favoriteTask.execute("");

                    // large single file: cancel the share task after a short delay
                    if(rFileModels.size() == 1 && rFileModels.get(0).rfile.getSize() > (100*1024*1024)){

                        // 100*1024*1024 is 104,857,600 bytes. The Handler uses the looper of the
                        // current thread and delivers the empty message after 3000 ms.
                        new Handler(new CancelTaskHandlerCallback(favoriteTask)).sendMessageDelayed(new Message(), 3000);
                    }
                }
            }catch (Exception e){

                Logger.e(e, "error");
            }
        }
    }
}
