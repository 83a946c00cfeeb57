/*
 * Read side of the per-resource cache: lookups by course id, resource type and resource id, plus
 * access to every stored download info entry.
 */
package com.nd.up91.industry.view.course.status;

import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;

import java.util.Collection;

public interface ResourceStatusReader {

    /**
     * 获取此资源的 下载状态，比如已下载:52%
     * @param type
     * @param resourceId
     */
    StudyResDownloadStatus getDownloadStatus(String courseId, ResourceType type, String resourceId);

    /**
     * 获取针对此资源的下载信息对象
     * @param type
     * @param resourceId
     */
    DownloadInfo getDownloadInfo(String courseId, ResourceType type, String resourceId);

    /**
     * In ResourceStatusProvider this is a plain map get, so a resource that was never stored
     * yields null.
     */
    UserResourceStatus getResourceStatus(String courseId, ResourceType type, String resourceId);

    /**
     * CatchDownloadStatusTask walks this collection to refresh the progress of every tracked
     * download.
     */
    Collection<DownloadInfo> getDownloadInfoCollection();
}
