/*
 * Write side of the per-resource cache: it stores download progress, user resource status and
 * download info, and clears each of the three kinds separately.
 */
package com.nd.up91.industry.view.course.status;

import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;

public interface ResourceStatusWriter {

    void putDownloadStatus(String courseId, ResourceType type, String resourceId, StudyResDownloadStatus status);

    /**
     * The resource type and id are taken from the status object, not passed separately.
     */
    void putUserResourceStatus(String courseId, UserResourceStatus status);

    void putDownloadInfo(DownloadInfo info);

    void clearDownloadInfo();
    void clearResourceStatus();
    void clearDownloadStatus();
}
