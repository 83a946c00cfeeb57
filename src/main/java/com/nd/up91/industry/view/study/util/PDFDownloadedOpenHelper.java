/*
 * A single shared instance that remembers one PDF (course id and resource id) waiting to be opened
 * once its download finishes, and owns a receiver for the download-complete broadcast. onStart
 * registers the receiver, inOpening sets the target, and onLeave(context) clears the target and
 * unregisters the receiver. Each completion broadcast that arrives while a target is set starts a
 * PDFDownloadSucOpenedTask, which calls onLeave(context, id) when it succeeds.
 */
package com.nd.up91.industry.view.study.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.view.download.DownloadCenterDownloadSuccessReceiver;

public enum PDFDownloadedOpenHelper {
    INSTANCE;

    private String targetPDFId;
    private String targetPDFCourseId;
    private DownloadPDFSucReceiver mOwnBizDownloadSuccessReceiver;

    private void registerDonloadDPFSucReceiver(Context context) {
        if (context == null) {
            Ln.d("context is null");
            return;
        }
        // This field is the only handle used to unregister, so calls to onStart should pair with
        // onLeave.
        mOwnBizDownloadSuccessReceiver = new DownloadPDFSucReceiver();
        context.registerReceiver(mOwnBizDownloadSuccessReceiver, new IntentFilter("com.nd.up91.download.intent.action.DOWNLOAD_COMPLETE"));
    }

    private void unRegisterDonloadDPFSucReceiver(Context context) {
        if (context == null || mOwnBizDownloadSuccessReceiver == null) {
            Ln.d("context is null or mOwnBizDownloadSuccessReceiver is null");
            return;
        }
        context.unregisterReceiver(mOwnBizDownloadSuccessReceiver);
        // Clearing the field makes a repeated onLeave a logged no-op instead of a second
        // unregister.
        mOwnBizDownloadSuccessReceiver = null;
    }

    public void onStart(Context context) {
        registerDonloadDPFSucReceiver(context);
    }

    public void onLeave(Context context) {
        clearTarget();
        unRegisterDonloadDPFSucReceiver(context);
    }

    public void onLeave(Context context, String resourceId) {
        // Does nothing if no target is set; the target may have been cleared after hasPDFToOpen was
        // true when the task was created.
        if (targetPDFId != null && targetPDFId.equalsIgnoreCase(resourceId)) {
            clearTarget();
        }
    }

    private void clearTarget() {
        targetPDFCourseId = null;
        targetPDFId = null;
    }

    public void inOpening(String courseId, String resourceId) {
        targetPDFCourseId = courseId;
        targetPDFId = resourceId;
    }

    /**
     * Only the resource id is checked, so a null course id still counts as pending.
     */
    public boolean hasPDFToOpen() {
        return targetPDFId != null;
    }

    /**
     * An inner class, so it reads the enclosing instance's current target when each broadcast
     * arrives.
     */
    class DownloadPDFSucReceiver extends DownloadCenterDownloadSuccessReceiver {
        @Override
        protected void doOwnBiz(Context context, Intent intent) {
            if (hasPDFToOpen()) {
                long downloadId = getDownloadId(intent);
                // The target values are copied into the task now, so a later change to the target
                // does not affect this task.
                new PDFDownloadSucOpenedTask(context, downloadId, targetPDFCourseId, targetPDFId).execute();
            }
        }
    }


}
