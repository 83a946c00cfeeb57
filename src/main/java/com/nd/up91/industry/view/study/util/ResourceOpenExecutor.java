/*
 * Decides how to open one study resource: exercises and videos are handed off as EventBus events,
 * and documents are opened from a finished local download or else queued for download first.
 * Either constructor fills in the resource identity and its download state. open() then picks a
 * branch by resource type and, when that branch reports success, saves the resource as the latest
 * study record. The download fields (downloadId, downloadStatus, hasDownloadStatus) are shared by
 * every branch and decide local versus network paths. On mobile data without the stored permission
 * a confirm dialog is shown, and mOnClickListener later finishes the action that mIsRestarDownload
 * marks.
 */
package com.nd.up91.industry.view.study.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.DocumentUrlDao;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.dao.TrainTaskDao;
import com.nd.up91.industry.biz.dao.VideoUrlDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.biz.task.DownloadInfoUpdateDBTask;
import com.nd.up91.industry.util.RemarkUtils;
import com.nd.up91.industry.util.StoredUtil;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.study.module.ModuleDialogHelper;
import com.nd.up91.industry.view.video.MediaData;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.ui.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 打开资源执行首先会去根据资源类型打开相应的模块，若本地文件不可用，则走统一的下载逻辑
 */
public class ResourceOpenExecutor
{
    /**
     * Used both as the shared-preference file name and as the key read in isAllowedMobileDownload;
     * a missing value counts as not allowed.
     */
    public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";

    /**
     * Chooses how a document opens: true posts an event for the mini reader, false opens it
     * directly through ReaderModule; set it with setStartWithMini before calling open.
     */
    private boolean startWithMini = true;
    private String mTrainId;
    private String mCourseId;
    private String mCatalogId;
    /**
     * Stays 0 when the first constructor gets a unit id string that does not parse.
     */
    private int unitId;
    private String mUserId;
    private String resourceId;
    private ResourceType resourceType;
    private String parentTitle;
    private String resourceTitle;
    /**
     * Id in the download center; 0 means no download, and fixedDownloadStatus skips the lookup for
     * it.
     */
    private long downloadId;
    /**
     * Numeric string; startVideo parses it into the definition percent passed to the player.
     */
    private String quality = String.valueOf(0);
    /**
     * True once the status is known for sure: set by the first constructor, or by
     * fixedDownloadStatus when the download center answers. The PDF paths use it to tell a lost
     * finished download from a resource never downloaded.
     */
    private boolean hasDownloadStatus;
    /**
     * A DownloadManager status; stays 0, which matches no status constant, when the second
     * constructor gets no DownloadInfo.
     */
    private int downloadStatus;
    /**
     * Only the second constructor sets this; it becomes the exercise total count.
     */
    private String mTotalCount;
    /**
     * Only the second constructor sets this and mCurrCourse; the first-download path for documents
     * is skipped when either is null.
     */
    private CatalogWrapper mWrapper;
    private Course mCurrCourse;

    private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache =
            new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
    /**
     * Set by isOnMobileNetwork just before it may show a dialog, and read by mOnClickListener to
     * choose between restarting and a first download.
     */
    private boolean mIsRestarDownload = false;


    /**
     * Builds an executor for a resource taken as already downloaded: the status is fixed to
     * successful and marked known, so open() never stops at the network check. No catalog entry or
     * course is kept, which rules out the first-download path for documents.
     */
    public ResourceOpenExecutor(ResourceType type, String trainId, String courseId, String catalogId, String resourceId, String unitId,
                                String pageParentTitle, String resourceName, long downloadId, String quality)
    {
        mTrainId = trainId;
        mCourseId = courseId;
        mCatalogId = catalogId;
        try
        {
            this.unitId = Integer.parseInt(unitId);
        }
        catch (NumberFormatException e)
        {
            Ln.e(e);
        }
        mUserId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        resourceType = type;
        parentTitle = pageParentTitle;
        resourceTitle = resourceName;
        this.resourceId = resourceId;
        this.downloadId = downloadId;
        this.downloadStatus = DownloadManager.STATUS_SUCCESSFUL;
        this.quality = quality;
        hasDownloadStatus = true;
    }

    /**
     * Builds an executor from a catalog entry; wrapper and currCourse must be non-null because
     * their fields are read at once. Download state comes from downloadInfo and is then refreshed
     * from the download center; with no downloadInfo the id and status stay 0.
     */
    public ResourceOpenExecutor(String trainId,String courseId,CatalogWrapper wrapper,DownloadInfo downloadInfo,Course currCourse)
    {
        this.mTrainId = trainId;
        this.mCourseId = courseId;
        this.mWrapper = wrapper;
        this.mCurrCourse = currCourse;
        this.unitId = currCourse.getUnitId();
        this.mTotalCount = String.valueOf(wrapper.getResource().getTotalLength());
        this.mCatalogId = wrapper.getCatalogId();
        this.resourceId = wrapper.getResourceId();
        this.resourceTitle = wrapper.getResourceTitle();
        this.parentTitle = wrapper.getParentCatalogTitle();
        this.resourceType = wrapper.getResource().getType();
        this.mUserId = String.valueOf(AuthProvider.INSTANCE.getUserId());

        if(downloadInfo != null)
        {
            this.downloadId = downloadInfo.getDownloaderId();
            this.downloadStatus = downloadInfo.getDownloadStatus();
            this.quality =downloadInfo.getQuality();
            fixedDownloadStatus(this.downloadId);
        }

    }

    /**
     * according downloadid refresh the download status from the download center
     */
    private void fixedDownloadStatus(long dId) {

        this.downloadId = dId;
        if (downloadId != 0) {
            DownloadBytesAndStatusWapper bs = DownloadManagerPro.getInstance(App.getApplication()).getBytesAndStatus(downloadId);

            // When the download center has no entry, the status from DownloadInfo is kept and
            // hasDownloadStatus stays false.
            if (bs != null) {

                hasDownloadStatus = true;
                this.downloadStatus = bs.getDownloadStatus();

            }
        }
    }

    /**
     * Only stored by open(); the weak reference does not keep the proxy alive.
     */
    private WeakReference<RequestProxy> requestProxyRef;
    private Context    mContext;
    private Activity   mActivity;
    /**
     * 引用弱引用的RequestProxy必须是非匿名内部类的强引用，否则会GC垃圾回收
     * @param context
     * @param requestProxy - 也可以传null
     */
    public boolean open(Activity context, RequestProxy requestProxy)
    {
        if (context == null) {
            return false;
        }
        // Goes on when online or when the status says the file is already downloaded; otherwise
        // shows a no-connection toast and returns false. Example: offline with STATUS_RUNNING
        // stops here, offline with STATUS_SUCCESSFUL goes on to the local file.
        if (NetStateManager.onNet(false) || downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            // Must be set before the branch runs, because every start method and the dialog
            // listener read these fields.
            mActivity = context;
            mContext = context.getApplicationContext();
            requestProxyRef = new WeakReference<RequestProxy>(requestProxy);

            boolean bStart = false;
            switch (resourceType)
            {
                case EXAM:
                case PAPER:
                    bStart = this.startExercise(this.resourceTitle, this.mCatalogId, this.resourceId, this.resourceType.getExerciseType());
                    break;
                case VIDEO:
                    bStart = this.startVideo(mTrainId,mCourseId,unitId,mCatalogId,resourceId,resourceTitle);
                    break;
                case DOCUMENT:
                {
                    if(startWithMini)
                    {
                        bStart = this.startPDF(mTrainId,mCourseId);
                    }
                    else
                    {
                        bStart = this.startPDFDefault(mTrainId,mCourseId);
                    }
                }
                break;
                default:
                    ToastHelper.toast(mActivity, "no support resourceType!");
                    bStart = false;
                    break;
            }
            // Each start method returns true only when it opened, or began opening, the resource,
            // so the record is saved only then.
            if (bStart)
            {
                //保存最新的学习记录
                StudyRecord studyRecord = new StudyRecord(this.resourceTitle, this.resourceId);
                StudyRecord.saveRecord(mUserId, this.mTrainId, this.mCourseId, studyRecord);
            }

            return bStart;

        }else{

            ToastHelper.toast(App.getApplication(),
                    App.getApplication().getString(R.string.no_connection));
        }

        return false;

    }

    public ResourceOpenExecutor setStartWithMini(boolean startWithMini)
    {
        this.startWithMini = startWithMini;
        return this;
    }



    /**
     * Posts an exercise-open event carrying the exercise info and a Serial; the catalog id arrives
     * here as unitId. It fails with a toast when no current train is set, and it takes the train
     * id from the current train, not from mTrainId.
     */
    private boolean startExercise(String exerciseTitle,String unitId,String unitExResId,int type)
    {

        if (TrainDao.getCurrTrain() == null)
        {
            ToastHelper.toast(mActivity, "no train");
            return false;
        }
        ExerciseInfo exerciseInfo = new ExerciseInfo.Builder()
                .setPid(Config.APP_ID)
                .setPlatCode(Config.PLAT_CODE)
                .setBaseUrl(Config.RAW_API)
                .setTrainId(TrainDao.getCurrTrain().getId())
                .setCourseId(mCourseId)
                .setUserId(mUserId)
                .setCourseTitle(resourceTitle)
                .setResourceId(unitExResId)
                .setType(type)
                .setParentTitle(parentTitle)
                .setTotalCount(mTotalCount)
                .create();

        Serial serial = new Serial(0, unitId, unitExResId, type);
        serial.setTitle(exerciseTitle);
        serial.setTaskId(getTaskId(exerciseInfo, unitId));

        Bundle bundle = new Bundle();
        bundle.putSerializable("exercise_info", exerciseInfo);
        bundle.putSerializable("serial", serial);
        EventBus.postEvent(StudyCourseEvent.OPEN_EXERCISE_MINI, bundle);

        return true;
    }

    /**
     * Asks RemarkUtils for the task id using the train, course and resource from the exercise
     * info.
     */
    private String getTaskId(ExerciseInfo exerciseInfo,String unitId) {

        return RemarkUtils.needTaskId(exerciseInfo.getTrainId(), exerciseInfo.getCourseId(), unitId, exerciseInfo.getResourceId());
    }

    /**
     * Returns true only when the local file exists with a successful status, and then opens the
     * PDF at once through ReaderModule. Otherwise it returns false: a known non-successful status
     * does nothing, a known successful status with no file restarts the download, and an unknown
     * status with both course and catalog entry starts a first download that opens the document
     * when done.
     */
    private boolean startPDFDefault(String tid,String cid)
    {
        boolean needDownload = false;
        String filepath = DownloadManagerPro.getInstance(mContext).getDataPath(
                downloadId);
        // Records the catalog as current for the train and course before either branch.
        TrainTaskDao.setCatalog(tid, cid, mCatalogId);
        if (filepath != null
                && new File(filepath).exists()
                && downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {

            // 打开PDF
            ReaderModule.openPDF(mActivity, mUserId, new ModuleCallbackImpl(mTrainId, mCourseId), genReaderInfo(),
                    new File(filepath),	new PDFLearningInfoDao(mContext), /*isInstantaneous*/false);
            needDownload = true;
        } else {
            if (hasDownloadStatus) {
                if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
                    return needDownload;
                }
                // Returns false when the restart may run now; when it returns true the dialog's
                // listener restarts the download later.
                if (!isOnMobileNetwork(true, mOnClickListener)) {
                    ToastHelper.toast(mContext, "资源已被删除");
                    restartDeletedDownloader();
                }
                return needDownload;
            }
            if(mCurrCourse != null && mWrapper != null)
            {
                if (!isOnMobileNetwork(false, mOnClickListener)) {
                    openPDFAfterDownload(tid, cid);
                    needDownload = false;
                }
            }
        }
        return needDownload;
    }

    /**
     * Makes the same decision as startPDFDefault, but hands a local file to the mini reader
     * through an OPEN_READER_MINI_PLAYER event carrying the reader info, file path and course id.
     * Returns true only in that case.
     */
    private boolean startPDF(String tid,String cid)
    {
        boolean needDownload = true;
        String filepath = DownloadManagerPro.getInstance(mContext).getDataPath(
                downloadId);
        TrainTaskDao.setCatalog(tid, cid, mCatalogId);
        if (filepath != null
                && new File(filepath).exists()
                && downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {

            // 打开PDF
            Bundle bundle = new Bundle();
            bundle.putSerializable(ReaderModule.PDF_TAG, genReaderInfo());
            bundle.putString("Uri", filepath);
            bundle.putString("courseId", cid);
            EventBus.postEvent(StudyCourseEvent.OPEN_READER_MINI_PLAYER, bundle);
            needDownload = true;
        } else {
            if (hasDownloadStatus) {
                if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
                    return false;
                }
                if (!isOnMobileNetwork(true, mOnClickListener)) {
                    ToastHelper.toast(mContext, "资源已被删除");
                    restartDeletedDownloader();
                }
                return false;
            }
            if(mCurrCourse != null && mWrapper != null)
            {
                if (!isOnMobileNetwork(false, mOnClickListener)) {
                    openPDFAfterDownload(tid, cid);
                }
            }
            needDownload = false;
        }
        return needDownload;
    }

    /**
     * download the pdf and open it in the pdf reader after the download succeeds
     */
    private void openPDFAfterDownload(String trainId, String courseId) {
        // Marks the resource as waiting to be opened, then queues the download; with no SD card
        // ready it only shows a toast.
        if (StoredUtil.isSDCardReady()) {
            ToastHelper.toast(mContext, "文档将在下载后自动打开");
            PDFDownloadedOpenHelper.INSTANCE.inOpening(courseId,
                    mWrapper.getResourceId());
            ResourceDownloadExecutor.getInstance().execute(trainId, courseId,
                    mCurrCourse, mWrapper);

        } else {
            ToastHelper.toast(mContext, com.nd.up91.industry.p88.R.string.sdcard_unmounted);
        }

    }

    /**
     * Reader info built from this executor's title and its train, course, catalog and resource
     * ids.
     */
    private ReaderModule.ReaderInfoDTO genReaderInfo()
    {
        return new ReaderModule.ReaderInfoDTO(resourceTitle, mTrainId, mCourseId, mCatalogId, resourceId);
    }


    /**
     * With a successful status and an existing file, plays the local file using the video info
     * stored locally. With a successful status but no file, restarts the download and returns
     * false. With any other status it streams at once on Wi-Fi or when mobile download is allowed,
     * or else shows a dialog whose confirm streams; both of these return true.
     */
    private boolean startVideo(final String trainId,final String courseId,final int unitId,
                               final String catalogId,final String resourceId,final String resourceName)
    {
        boolean needDownload = true;
        if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL){
            String filePath = DownloadManagerPro.getInstance(mContext).getDataPath(downloadId);
            if(filePath != null && new File(filePath).exists()){
                // 需要去读本地存储获得VideoInfoWrapper
                VideoUrlDao videoUrlDao = new VideoUrlDao(trainId, courseId, resourceId);
                VideoInfoWrapper videoInfoWrapper = videoUrlDao.getFromLocal(App.getApplication(), mUserId);
                move2Video(trainId, courseId, unitId, catalogId, resourceId, resourceName,
                        true, filePath, Integer.parseInt(quality), videoInfoWrapper);
                needDownload = true;
            }else{
                if(!isOnMobileNetwork(true,mOnClickListener))
                {
                    ToastHelper.toast(mContext, "资源已被删除");
                    restartDeletedDownloader();
                }
                needDownload = false;
            }
        }else{
            // Streaming passes no local path and no video info wrapper.
            if(NetStateManager.isWify() || isAllowedMobileDownload())
            {
                move2Video(trainId, courseId, unitId, catalogId, resourceId,
                        resourceName, false,null,Integer.parseInt(quality),null);

            }else{
                ModuleDialogHelper dialogHelper = new ModuleDialogHelper(null, null);
                // mActivity must be a FragmentActivity here, because the dialog needs its fragment
                // manager.
                dialogHelper.showMobileDownloadingDialog(((FragmentActivity) mActivity).getSupportFragmentManager(), new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        ResourceOpenExecutor.this.move2Video(trainId,
                                courseId, unitId, catalogId, resourceId, resourceName, false,null,
                                Integer.parseInt(quality),null);
                    }
                });
            }
            needDownload = true;
        }
        return needDownload;
    }

    /**
     * Confirm action for the mobile-data dialog shown by isOnMobileNetwork; it reads
     * mIsRestarDownload, set just before the dialog opened. Video streaming uses its own listener
     * instead.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!mIsRestarDownload){
                //restart downloads in open pdf
                openPDFAfterDownload(mTrainId, mCourseId);
            }else{
                //restart downloads
                mIsRestarDownload = false;
                restartDeletedDownloader();
            }

        }
    };

    /**
     * Updates the stored download info for this id through DownloadInfoUpdateDBTask, then asks the
     * download center to restart the same download id.
     */
    private void restartDeletedDownloader() {
        new DownloadInfoUpdateDBTask(mContext, downloadId, false).execute();
        DownloadManagerPro.getInstance(mContext).restartDownload(downloadId);
    }

    /**
     * Fills a MediaData from the arguments and posts it as OPEN_VIDEO; for a local file with a
     * linked document, the document info is read from local storage. The user id is read again
     * from AuthProvider, and the result is always true.
     */
    private boolean move2Video(String tid,String cid,int unitId,String catalogId,String resourceId,String name,
                               boolean isLocal,String localPath,final int defitionPercent,VideoInfoWrapper videoInfoWrapper
    )
    {
        MediaData mediaData = new MediaData();
        mediaData.trainId = tid;
        mediaData.courseId = cid;
        mediaData.unitId = String.valueOf(unitId);
        mediaData.catalogId = catalogId;
        mediaData.resourceId = resourceId;
        mediaData.title = name;
        mediaData.localUrl = localPath;
        mediaData.userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        mediaData.appId = Config.APP_ID;
        mediaData.videoInfoWrapper = videoInfoWrapper;
        // A local file needs videoInfoWrapper to be non-null; its document id is optional (a video
        // may have no linked document).
        if(localPath != null && videoInfoWrapper.getDocumentId() != null)
        {
            DocumentUrlDao  dao = new DocumentUrlDao(tid, cid, videoInfoWrapper.getDocumentId());
            mediaData.docInfoEntry = dao.getFromLocal(mContext);

        }

        EventBus.postEvent(StudyCourseEvent.OPEN_VIDEO, mediaData);
        return true;
    }

    /**
     * Stores isRestarDownload for mOnClickListener. Returns false when the action may run now
     * (Wi-Fi, or mobile download allowed); otherwise it shows the confirm dialog and returns true,
     * leaving the action to the listener.
     */
    private boolean isOnMobileNetwork(boolean isRestarDownload,View.OnClickListener mListener) {
        this.mIsRestarDownload = isRestarDownload;
        if(NetStateManager.isWify() || isAllowedMobileDownload())
        {
            return false;
        }else{
            ModuleDialogHelper dialogHelper = new ModuleDialogHelper(null, null);
            dialogHelper.showMobileDownloadingDialog(((FragmentActivity) mActivity).getSupportFragmentManager(), mListener);

        }
        return true;
    }

    private boolean isAllowedMobileDownload()
    {
        // A null value, never saved, counts as not allowed.
        Boolean isAllow = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
        return isAllow == null ? false : isAllow;
    }

}
