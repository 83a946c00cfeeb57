/*
 * Replays requests that were stored while the device was offline, then uploads saved video study
 * progress for one training, counting both on one SyncProgress that is posted over the event bus.
 * call sends each entry through AppClient. It deletes the successes and the entries that have used
 * up their sends, saves a raised send count for the rest, and then uploads the progress. onFinally
 * closes the counter, posts it once more and starts refreshes of the training detail and the
 * course info.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;
import android.os.SystemClock;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.request.JsonReqWrapper;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.OfflineRequestDao;
import com.nd.up91.industry.biz.entity.BaseEntity;
import com.nd.up91.industry.biz.operation.GetCourseInfoOperation;
import com.nd.up91.industry.biz.operation.GetTrainDetailOperation;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.dto.SyncProgress;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.view.video.plugins.study.DBStudyProgressHelper;
import com.nd.up91.industry.view.video.plugins.study.StudyProgressHelper;
import com.nd.up91.industry.view.video.plugins.study.StudyProgressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线网络请求同步
 */
public class SendOfflineRequestTask extends SafeAsyncTask<Void> {

    /**
     * 至少同步所历时间
     */
    private final static long SYNC_MIN_TIME = 2000;

    /**
     * 每条离线请求，最多发送次数;<br>
     * 超过该值不再发送
     */
    private final static int MAX_SEND_NUM = 2;

    /** 每次同步的离线请求 */
    private List<OfflineRequestEntry> entries;

    /** 同步进度通知 */
    private SyncProgress mSyncTotal;

    private Context mContext;
    private String mTrainId;

    public SendOfflineRequestTask(Context context, String trainId, List<OfflineRequestEntry> datas, int videoWatched){

        mContext = context;
        entries = datas;
        if(entries == null){
            entries = new ArrayList<>();
        }

        // The total counts the stored entries plus videoWatched: 3 entries and 2 watched videos
        // give 5 steps, and a null list counts as 0 entries.
        mSyncTotal = new SyncProgress(entries.size() + videoWatched);
        mTrainId = trainId;
    }

    @Override
    public Void call() throws Exception {

        long beginTS = SystemClock.elapsedRealtime();

        List<OfflineRequestEntry> successItems = new ArrayList<OfflineRequestEntry>();
        List<OfflineRequestEntry> failItems = new ArrayList<OfflineRequestEntry>();

        // 对答题请求做特殊处理
        ConvertAnswerReqHandler reqConverter = new ConvertAnswerReqHandler();

        for (OfflineRequestEntry entry : entries){

            // Once the network drops, the method returns at once and skips the database writes and
            // the video upload, so entries already sent in this run stay stored and are sent again
            // next time.
            if(!NetStateManager.onNet(false)){

                return null;
            }

            boolean isSuccess = false;
            try {

                // 需要处理掉accessToken参数
                ReqWrapper reqWrapper = entry.removeParams("accessToken").getReqWrapper();

                // 清除请求的临时参数
                reqWrapper.cleanTemps();

                reqConverter.serialFixed(reqWrapper);

                // JSON requests get the current token in the URL and the others get it in their
                // temps, which is why the stored accessToken param and the old temps are removed
                // first.
                boolean appendToken = (reqWrapper instanceof JsonReqWrapper);
                BaseEntity entity = AppClient.INSTANCE.doRequest(reqWrapper, appendToken);

                isSuccess = entity.getCode() == 0;

                if(isSuccess){
                    successItems.add(entry);
                }else{
                    appendToFailList(successItems, failItems, entry);
                }
            } catch (Exception e) {
                Ln.e(e);
                appendToFailList(successItems, failItems, entry);
            }

            //更新同步progress，并作进度通知
            mSyncTotal.addProgress(isSuccess);
            if(!mSyncTotal.isFinish()){
                EventBus.postEvent("syncProgressNotify", mSyncTotal);
            }

            Thread.sleep(300);
        }

        // 同步完成后，从数据库删除成功的同步项
        OfflineRequestDao.deleteList(mContext, successItems);

        // 对于失败的同步项，修改发送次数，做为下次同步的判断条件
        OfflineRequestDao.updateList(mContext, failItems);

        // 同步观看视频统计信息，若有错误项，也算入同步进度
        statWatchedVideo();

        // A remainder of 100 ms or less is not slept: 1850 ms elapsed sleeps 150 ms, while 1950 ms
        // sleeps nothing.
        long passTime = SystemClock.elapsedRealtime() - beginTS;

        // 进度条至少需要演示2秒
        if(SYNC_MIN_TIME - passTime > 100)
            Thread.sleep(SYNC_MIN_TIME - passTime);

        return null;
    }

    /**
     * With no saved records the counter is closed with success status; otherwise all records go to
     * one helper built from the first record's course id.
     */
    private void statWatchedVideo() throws Exception {

        String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        List<StudyProgressInfo> infos = DBStudyProgressHelper.getStudyInfoByTrain(mContext, userId, mTrainId);
        if(infos == null || infos.isEmpty()){
            mSyncTotal.finishWithStatus(true);
            return;
        }

        int size = infos.size();
        int successNum = new StudyProgressHelper(infos.get(0).getCourseId())
                .uploadStudyProgress(mContext, infos);

        // 5 records with 3 uploaded add 2 failed steps and 3 successful steps.
        mSyncTotal.addProgress(size - successNum, false);
        mSyncTotal.addProgress(successNum, true);
    }

    /**
     * Once getSendTime reaches MAX_SEND_NUM, the entry goes into successItems so it is deleted
     * along with the successes; otherwise its count rises by one and it is kept. A count of 0
     * becomes 1, then 1 becomes 2, and the next failure drops it. The contains check stops one
     * entry from being counted twice in a single run.
     */
    private void appendToFailList(List<OfflineRequestEntry> successItems, List<OfflineRequestEntry> failItems, OfflineRequestEntry entry) {

        if(entry.getSendTime()>=MAX_SEND_NUM){

            successItems.add(entry);
        }else{
            if(!failItems.contains(entry)){

                entry.addSendTime();
                failItems.add(entry);
            }
        }
    }

    @Override
    protected void onFinally() throws RuntimeException {

        super.onFinally();

        mSyncTotal.finish();
        EventBus.postEvent("syncProgressNotify", mSyncTotal);

        SendRequestTask train = new SendRequestTask(mContext, GetTrainDetailOperation.class, GetTrainDetailOperation.createRequest(mTrainId));
        train.execute();

        SendRequestTask course = new SendRequestTask(mContext, GetCourseInfoOperation.class, GetCourseInfoOperation.createRequest(mTrainId));
        course.execute();

    }
}
