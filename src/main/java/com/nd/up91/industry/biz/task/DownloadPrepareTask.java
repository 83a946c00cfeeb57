/*
 * Prepares one resource for download by resolving the URL it should be fetched from and storing
 * related data locally. Videos: fetch and save the video info and answers, choose a file by
 * Config.VIDEO_QUALITY, record quality and URL on the DownloadInfo, download linked screenshots
 * and exercises, and start subtitle caching; documents: take the PDF URL. Success inserts the
 * DownloadInfo via DownloadInfoDBTask, and any exception toasts its message and removes the
 * download from ResourceDownloadExecutor; both paths then report to the optional end callback with
 * this task.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;
import android.os.Looper;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.DocumentUrlDao;
import com.nd.up91.industry.biz.dao.SubtitleDao;
import com.nd.up91.industry.biz.dao.VideoUrlDao;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.DocInfoEntry;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.biz.model.VideoUrlInfo;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.util.image.AsyncImgLoadThread;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.download.VideoExerciseDownloader;

import java.util.List;

public class DownloadPrepareTask extends SafeAsyncTask<Void> {

    private Context mContext;
    private DownloadInfo downloadInfo;
    private DownloadPrepareTaskEnd taskEndCallback;
    /**
     * When false, a fresh video file name and type are recorded; when true, locally stored URL
     * info guides the file choice.
     */
    private boolean resumeDownload = false;

    public DownloadPrepareTask(Context context, DownloadInfo downloadInfo){
        // Keeps the application context, so the task does not hold on to the caller's context
        // while it runs.
        mContext = context.getApplicationContext();
        this.downloadInfo = downloadInfo;
    }

    /**
     * @param resumeDownload 标志是否执行视频资源的断点恢复
     */
    public DownloadPrepareTask(Context context, DownloadInfo downloadInfo, boolean resumeDownload){
        mContext = context.getApplicationContext();
        this.downloadInfo = downloadInfo;
        this.resumeDownload = resumeDownload;
    }

    public void setTaskEndCallback(DownloadPrepareTaskEnd taskEndCallback){
        this.taskEndCallback = taskEndCallback;
    }

    public DownloadInfo getDownloadInfo(){
        return downloadInfo;
    }

    @Override
    public Void call() throws Exception {

        String trainId = downloadInfo.getTrainId();
        String courseId = downloadInfo.getCourseId();
        String resourceId = downloadInfo.getResourceId();
        ResourceType type = downloadInfo.getResourceType();

        // Types other than VIDEO and DOCUMENT do no work here yet still succeed, so onSuccess
        // inserts their record unchanged.
        switch (type){
            case VIDEO:
                VideoUrlDao video = new VideoUrlDao(trainId, courseId, resourceId);
                prepareVideo(video);
                break;
            case DOCUMENT:
                DocumentUrlDao doc = new DocumentUrlDao(trainId, courseId, resourceId);
                prepareDoc(doc);
                break;
            default:break;

        }

        return null;
    }


    /**
     * 为下载准备视频相关数据
     * 1.获取到要下载的视频文件地址
     * 2.下载视频所有关联习题
     */
    private void prepareVideo(VideoUrlDao dao) throws BizException {
        VideoInfoWrapper info = dao.remote();
        // The fetched info and answers are written locally before any check below can abort the
        // preparation.
        dao.update(mContext, info);
        dao.updateAnswers(mContext, AuthProvider.INSTANCE.getUserId(), info.getAnswerList());

        VideoUrlInfo videoUrlInfo = null;
        // Only a resumed download reads previously stored URL info; otherwise null is passed to
        // getVideoFileInfo.
        if (resumeDownload){
            videoUrlInfo = dao.getVideoUrlInfoFromLocal(App.getApplication());
        }

        VideoInfoWrapper.FileSerial serial = info.getVideoFileInfo(Config.VIDEO_QUALITY, videoUrlInfo);
        if (serial == null) {
            // Each BizException message here ends up in the onException toast.
            throw new BizException("未找到视频文件");
        }

        if (!resumeDownload) {
            // Skipped when resuming so the file name and type stored for the earlier partial
            // download are kept.
            dao.updateVideoFileTypeAndName(serial.fileName, serial.videoType);
        }

        String effectiveUrl = serial.getUrl(info.getHostList());
        if (effectiveUrl == null) {
            throw new BizException("视频文件地址无效");
        }
        // The quality is stored as a string, e.g. quality 2 becomes "2".
        downloadInfo.setQuality( String.valueOf(serial.quality) );
        downloadInfo.setDownloadUrl(effectiveUrl);

        //下载文档截图
         if (info.getDocumentId() != null
                 && info.documentTimeSpanList != null
                 && info.documentTimeSpanList.size() > 0) {
             // Screenshots are fetched only when a document is linked and has at least one time
             // span.
             downloadVideoImgDocuument(info);
         }

        // A failed exercise download aborts preparation, so the video is not queued without its
        // questions.
        boolean isSuccess = downloadVideoExercise(dao.getTrainId(), dao.getCourseId(), info.getAllQuestionIds());
        if (!isSuccess) {
            throw new BizException("视频习题下载失败，请重试");
        }

        // 准备中文字幕的相关信息
        SubtitleDao subtitleDao = new SubtitleDao();
        subtitleDao.cacheSubtitleStart(dao.getTrainId(), dao.getVideoId());
    }

    /**
     * 为视频下载截图
     */
    private void downloadVideoImgDocuument(VideoInfoWrapper info) {
        DocumentUrlDao dao = new DocumentUrlDao(downloadInfo.getTrainId(),
                downloadInfo.getCourseId(), info.getDocumentId());
        DocInfoEntry entry = null;
        try {
            entry = dao.remote();
        } catch (BizException e) {
            e.printStackTrace();
        }
        dao.update(mContext, entry);
        if (entry == null) {
            return;
        }

        String imgUrlPre = entry.getImageUrl() + "/";

        try {
            // Looper.prepare throws if this thread already has a Looper, as on a reused pool
            // thread; the exception is ignored so later calls proceed.
            Looper.prepare();
        } catch (Exception e) {
        }

        AsyncImgLoadThread imgLoadThread = new AsyncImgLoadThread(App.getApplication())
                .setOnlyDownload(true).setStopInsteadOfWait(true);
        for ( VideoInfoWrapper.LinkDocumentTimeSpan timeSpan: info.documentTimeSpanList ) {
            // Each page becomes a JPEG under the image URL, e.g. base "img" and page 3 give
            // "img/3.jpg".
            String imgUrlFull = imgUrlPre + timeSpan.pageNumber + ".jpg";
            imgLoadThread.pushTask(new AsyncImgLoadThread.Task(imgUrlFull));
        }

        // All page tasks are queued before the loader is handed out through the event bus.
        EventBus.postEvent("downalodCourseImg", imgLoadThread);
    }

    /**
     * 为视频下载习题
     */
    private boolean downloadVideoExercise(String trainId, String courseId, List<Integer> ids) {
        // Exercise settings come from Config plus the train, course and current user id.
        ExerciseInfo exercise = new ExerciseInfo.Builder()
                .setPid(Config.APP_ID)
                .setBaseUrl(Config.RAW_API)
                .setPlatCode(Config.PLAT_CODE)
                .setTrainId(trainId)
                .setCourseId(courseId)
                .setUserId(String.valueOf(AuthProvider.INSTANCE.getUserId()))
                .create();

        ExerciseRequire require = new ExerciseRequireImpl(exercise);

        VideoExerciseDownloader downloader = new VideoExerciseDownloader(require);

        // Returns whatever the downloader reports for the given question ids.
        return downloader.execute(mContext, ids);
    }

    private void prepareDoc(DocumentUrlDao dao) throws BizException {
        DocInfoEntry entry = dao.remote();
        dao.update(mContext, entry);
        String url = entry.getPdfUrl();
        // A document without a PDF URL fails here, and onException removes its download.
        if (url == null) {
            throw new BizException("该资源未配置pdf文件");
        }
        downloadInfo.setDownloadUrl(url);
    }

    @Override
    protected void onSuccess(Void aVoid) throws Exception {
        super.onSuccess(aVoid);
        // The DownloadInfo now carries the resolved URL and, for videos, the quality.
        new DownloadInfoDBTask(mContext, DBOperation.INSERT, downloadInfo).execute();
        if (taskEndCallback != null) {
            taskEndCallback.onDone(true, this);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (downloadInfo.getResourceType() == ResourceType.DOCUMENT) {
            // Document failures show two toasts: this generic one, then the exception message.
            ToastHelper.toast(mContext, "文档获取失败，请稍后再试");
        }
        ToastHelper.toast(mContext, e.getMessage());

        ResourceDownloadExecutor.removeTask(downloadInfo);
        if (taskEndCallback != null) {
            taskEndCallback.onDone(false, this);
        }
    }

    public interface DownloadPrepareTaskEnd {
        public void onDone(boolean isSuccess, DownloadPrepareTask prepareTask);
    }
}
