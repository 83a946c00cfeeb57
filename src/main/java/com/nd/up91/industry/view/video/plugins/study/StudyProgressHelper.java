/*
 * Uploads locally stored video study progress records to the server in batches of up to four, each
 * batch sent as one combined multi-request. A batch's records are deleted from the local database
 * only when every response in it succeeds. After all batches, a "studyDelayCallback" event
 * carrying the course id is posted, and the number of uploaded records is returned.
 */
package com.nd.up91.industry.view.video.plugins.study;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.util.RemarkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StudyProgressHelper implements Serializable {

    private static final String TAG = StudyProgressHelper.class.getName();

    /**课程id**/
    private String mCourseId;

    /**
     * The course id is used only as the payload of the event posted after an upload pass.
     */
    public StudyProgressHelper(String courseId) {
        this.mCourseId = courseId;
    }

    /**
     * 拆分请求上传，每次最多上传4条数据
     */
    public int uploadStudyProgress(Context context, List<StudyProgressInfo> studyInfos) throws Exception {
        int successfulCount = 0;
        // An empty list or no network returns 0 without posting the event.
        if (studyInfos.size() > 0 && NetStateManager.onNet()) {
            Log.v(TAG , "committing...");
            List<StudyProgressInfo> watchedInfoSplit = new ArrayList<StudyProgressInfo>();
            for (StudyProgressInfo watchedInfo : studyInfos) {
                watchedInfoSplit.add(watchedInfo);
                // The batch is flushed once it reaches four items; for example, 10 records are
                // sent as 4, then 4 in the loop, then the remaining 2 below.
                if (watchedInfoSplit.size() > 3) {
                    if (splitRequest(context, watchedInfoSplit))
                        successfulCount += watchedInfoSplit.size();
                    // The batch is cleared whether or not it succeeded, so failed records are
                    // skipped in this pass but stay in the local database.
                    watchedInfoSplit.clear();
                }
            }
            if (watchedInfoSplit.size() > 0 && splitRequest(context, watchedInfoSplit))
                successfulCount += watchedInfoSplit.size();
            // Posted even when some or all batches failed.
            EventBus.postEvent("studyDelayCallback", mCourseId);
        }
        return successfulCount;
    }

    private boolean splitRequest(Context context, List<StudyProgressInfo> studyInfos) {
        // Connectivity is rechecked for each batch, so losing the network mid-upload makes the
        // remaining batches return false.
        if (NetStateManager.onNet()) {
            List<ReqWrapper>  reqWrapperList = new ArrayList<ReqWrapper>();
            for (StudyProgressInfo watchedInfo : studyInfos) {
                // A unit id that is not an integer throws NumberFormatException, which propagates
                // out of uploadStudyProgress.
                String vs = encrypt(watchedInfo.getResourceId(), Integer.parseInt(watchedInfo.getUnitId()),
                        watchedInfo.getStart(), watchedInfo.getPause());
                Params params = new Params();
                params.put("videoId", watchedInfo.getResourceId());
                params.put("vs", vs);
                params.put("targetId", watchedInfo.getTrainId());
                params.put("courseId", watchedInfo.getCourseId());
                params.put("projectId", Config.APP_ID);

                String taskId = RemarkUtils.needTaskId(watchedInfo.getTrainId(), watchedInfo.getCourseId(), watchedInfo.getCatalogId(), watchedInfo.getResourceId());
                // The taskId parameter is sent only when a non-empty one is found.
                if (!StringUtils.isEmpty(taskId)) {
                    params.put("taskId", taskId);
                }

                ReqWrapper formPostReqWrapper = new ReqWrapper().setCommand(Protocol.Commands.STAT_VIDEO)
                                                                .setParams(params);
                reqWrapperList.add(formPostReqWrapper);
                Log.v(TAG , "info start = " + watchedInfo.getStart() + " pause = " + watchedInfo.getPause() + " reousrce id = "
                        + watchedInfo.getResourceId());
            }
            ReqWrapper reqMulti = AppClient.INSTANCE.packagingMultiRequest(reqWrapperList);
            Ln.d("Multi Request Command = " + reqMulti.getCommand() + " Params = " + reqMulti.getParams().toString());
            List<ResponseEntity> results = AppClient.INSTANCE.doMultiRequestOrNull(reqMulti, new TypeToken<List<ResponseEntity> >(){});
            // A null result, or a response count that differs from the batch size, counts as
            // failure, and so does any single failed response; the whole batch is then kept
            // locally.
            if (results != null && results.size() == studyInfos.size()) {
                for (int i = 0; i < results.size(); i++) {
                    if (!results.get(i).isSuccess()) {
                        Log.e(TAG ,"Commit failed : " + results.get(i).getMessage());
                        return false;
                    }
                }
                Log.v(TAG,  "Commit successful delete from database : " + results.size());
                DBStudyProgressHelper.deleteStudyInfo(context, studyInfos);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds "v<videoId>u<unitId>i<init>c<cur>" and appends the last digit of the four values'
     * sum. For example, videoId "12", unit 3, init 10 and cur 25 sum to 50, giving "v12u3i10c250".
     * videoId must parse as an int.
     */
    private String encrypt(String videoId, int unitId, int initPosition, int curPosition) {
        StringBuilder sb = new StringBuilder();
        sb.append("v").append(videoId).append("u").append(unitId).append("i").append(initPosition);
        sb.append("c").append(curPosition);

        String code = String.valueOf(Integer.parseInt(videoId) + unitId + initPosition + curPosition);
        // For a negative sum such as -5, the last character "5" is kept, not the sign.
        if (code.length() > 1) {
            code = code.substring(code.length() - 1, code.length());
        }
        sb.append(code);
        return sb.toString();
    }
}
