/*
 * Runs after a download finishes: it looks up the stored download row by download-manager id,
 * checks whether that row is the PDF the user is waiting to open in the current train, and, on a
 * hit, looks up its local data path. call fills the fields that onSuccess later reads, and
 * hitTarget gates both steps. On success it clears the helper's pending target and posts a
 * "studyCourseOpenPDF" event.
 */
package com.nd.up91.industry.view.study.util;

import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.view.course.status.ResourceStatusProvider;

public class PDFDownloadSucOpenedTask extends SafeAsyncTask<Void> {

    private String trainId = null;
    private String resourceId;
    private String catalogId = null;
    private long downloadId;
    private String courseId;
    private String targetPDFId;
    private String dataPath;
    /**
     * Stays false unless call finds a row whose resource id equals targetPDFId and whose train id
     * equals the current train's id.
     */
    boolean hitTarget;
    private Context context;

    public PDFDownloadSucOpenedTask(Context context, long downloadId, String courseId, String targetPDFId) {
        this.context = context;
        this.courseId = courseId;
        this.downloadId = downloadId;
        this.targetPDFId = targetPDFId;
    }

    @Override
    public Void call() throws Exception {

        Cursor downloadInfoCursor = App.getApplication().getContentResolver().query(IndustryEduContent.DBDownloadInfo.CONTENT_URI,
                IndustryEduContent.DBDownloadInfo.PROJECTION,
                IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getName() + "=?", new String[]{String.valueOf(downloadId)},
                null);
        // Only the first matching row is used; with no row, hitTarget stays false and onSuccess
        // does nothing.
        if (downloadInfoCursor != null && downloadInfoCursor.moveToFirst()) {
            resourceId = downloadInfoCursor.getString(downloadInfoCursor.getColumnIndex(IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getName()));
            trainId = downloadInfoCursor.getString(downloadInfoCursor.getColumnIndex(IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName()));
            catalogId = downloadInfoCursor.getString(downloadInfoCursor.getColumnIndex(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_ID.getName()));
            String curTrainId = TrainDao.getCurrTrain().getId();
            if (resourceId.equals(targetPDFId) && trainId.equals(curTrainId)) {
                hitTarget = true;
                // The course screen's loader may not have delivered this row yet; it is put there
                // first, so the open that follows finds the finished download.
                ResourceStatusProvider.INSTANCE.putDownloadInfo(DownloadInfo.fromCursor(downloadInfoCursor));
            }
        }
        // The cursor is closed whether or not a row matched, so every read from it, including
        // DownloadInfo.fromCursor, has to happen above this point.
        if (downloadInfoCursor != null) {
            downloadInfoCursor.close();
        }

        if (hitTarget) {
            // The data path is looked up only for a hit, so misses do no extra work.
            dataPath = DownloadManagerPro.getInstance(App.getApplication()).getDataPath(downloadId);
        }
        return null;
    }

    @Override
    protected void onSuccess(Void aVoid) throws Exception {
        super.onSuccess(aVoid);
        if (hitTarget) {
            // If any of these is null, an error is logged and nothing opens, and the helper's
            // target is left set for a later completion.
            if (targetPDFId == null || trainId == null || catalogId == null || dataPath == null) {
                Ln.e("openPDF params has null value");
            } else {
                PDFDownloadedOpenHelper.INSTANCE.onLeave(context, targetPDFId);
                // The event payload order is trainId, courseId, then targetPDFId.
                EventBus.postEvent("studyCourseOpenPDF", new String[]{trainId, courseId, targetPDFId});
            }
        }

    }

}
