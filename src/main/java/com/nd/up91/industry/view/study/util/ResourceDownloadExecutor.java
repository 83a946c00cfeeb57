/*
 * Lazily created singleton that starts a DownloadPrepareTask for a catalog resource and keeps
 * running tasks in one static Vector so that the same resource is not prepared twice at once. A
 * task counts as the same when its catalog, resource, course and train ids are equal and its
 * resource type is the same. Tasks remove themselves from the Vector when they end. removeTask
 * drops tasks that match the given infos, and cleanTask cancels every task still held. taskVector
 * exists only after the first getInstance, which is why the static methods test it for null.
 */
package com.nd.up91.industry.view.study.util;

import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.task.DownloadPrepareTask;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.dto.CatalogWrapper;

import java.util.List;
import java.util.Vector;

/**
 * 下载资源的task 执行器, 所有下载的task均有该执行器执行
 */
public class ResourceDownloadExecutor {
    /**
     * Created on the first getInstance call; that method is not synchronized.
     */
    private static ResourceDownloadExecutor executor;
    /**
     * Shared by all static and instance methods; it is filled by execute and emptied by task
     * callbacks and removeTask.
     */
    private static Vector<DownloadPrepareTask> taskVector;
    private CatalogWrapper wrapper;

    private ResourceDownloadExecutor() {
    }

    /**
     * Cancels each held task but does not remove it from the Vector; removal is left to the task's
     * end callback or removeTask.
     */
    public static void cleanTask() {
        if (taskVector != null && !taskVector.isEmpty()) {
            for (DownloadPrepareTask task : taskVector) {
                task.cancel(true);
            }
        }
    }
    /**
     * A null or empty list does nothing; otherwise the list is copied into an array and passed to
     * the varargs overload.
     */
    public static synchronized void removeTask(List<DownloadInfo> downloadInfoList ){
        if(downloadInfoList != null && !downloadInfoList.isEmpty()){
            DownloadInfo[] downloadInfos = new DownloadInfo[downloadInfoList.size()];
            removeTask(downloadInfoList.toArray(downloadInfos));
        }
    }

    /**
     * For each info, at most the first matching task is removed. The break is needed because
     * removing from the Vector while the for-each loop continues would throw
     * ConcurrentModificationException on the next step. A task field that is null never matches.
     */
    public static synchronized void removeTask(DownloadInfo... downloadInfos) {
        if (taskVector != null && !taskVector.isEmpty()) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                for (DownloadPrepareTask task : taskVector) {
                    String tmpCatalogId = task.getDownloadInfo().getCatalogId();
                    String tmpResourceId = task.getDownloadInfo().getResourceId();
                    String tmpCourceId = task.getDownloadInfo().getCourseId();
                    ResourceType tmpResourceType = task.getDownloadInfo().getResourceType();
                    String tmpTrainId = task.getDownloadInfo().getTrainId();
                    if (tmpCatalogId != null && tmpCatalogId.equals(downloadInfo.getCatalogId()) &&
                            tmpResourceId != null && tmpResourceId.equals(downloadInfo.getResourceId()) &&
                            tmpCourceId != null && tmpCourceId.equals(downloadInfo.getCourseId()) &&
                            tmpResourceType == downloadInfo.getResourceType() && tmpTrainId != null &&
                            tmpTrainId.equals(downloadInfo.getTrainId())) {
                        taskVector.remove(task);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The Vector is created together with the executor, so execute and checkTaskExist rely on
     * getInstance having run first.
     */
    public static ResourceDownloadExecutor getInstance() {
        if (executor == null) {
            executor = new ResourceDownloadExecutor();
            taskVector = new Vector<DownloadPrepareTask>();
        }
        return executor;
    }

    /**
     * 执行下载核心方法
     */
    public boolean execute(String trainId, String courseId, Course course, CatalogWrapper wrapper) {
        // Returns true only when a new task was started. A missing wrapper or resource shows a
        // toast and returns false, and a duplicate request returns false with no message.
        boolean startDownload = false;
        if (wrapper != null && wrapper.getResource() != null) {
            // Stored before generateDownloadInfo because that method reads the field rather than a
            // parameter.
            this.wrapper = wrapper;
            DownloadInfo downloadInfo = generateDownloadInfo(wrapper.getResource().getType(), trainId, courseId, course);
            if (!checkTaskExist(downloadInfo)) {
                DownloadPrepareTask task = new DownloadPrepareTask(App.getApplication(), downloadInfo);
                // The end callback removes the task whether it succeeded or not, so the same
                // resource can be requested again afterwards.
                task.setTaskEndCallback(new DownloadPrepareTask.DownloadPrepareTaskEnd() {
                    @Override
                    public void onDone(boolean isSuc, DownloadPrepareTask task) {
                        taskVector.remove(task);
                    }
                });
                // Added before execute so that a second request arriving right away sees it as
                // already running.
                taskVector.add(task);
                task.execute();
                startDownload = true;
            }
        } else {
            ToastHelper.toast(R.string.download_resource_not_found);
        }
        return startDownload;
    }

    /**
     * Uses the same five-field match as removeTask. For example, the same resource requested under
     * a different train id is not treated as a duplicate.
     */
    private boolean checkTaskExist(DownloadInfo downloadInfo) {
        for (DownloadPrepareTask task : taskVector) {
            String tmpCatalogId = task.getDownloadInfo().getCatalogId();
            String tmpResourceId = task.getDownloadInfo().getResourceId();
            String tmpCourceId = task.getDownloadInfo().getCourseId();
            ResourceType tmpResourceType = task.getDownloadInfo().getResourceType();
            String tmpTrainId = task.getDownloadInfo().getTrainId();
            if (tmpCatalogId != null && tmpCatalogId.equals(downloadInfo.getCatalogId()) &&
                    tmpResourceId != null && tmpResourceId.equals(downloadInfo.getResourceId()) &&
                    tmpCourceId != null && tmpCourceId.equals(downloadInfo.getCourseId()) &&
                    tmpResourceType == downloadInfo.getResourceType() && tmpTrainId != null &&
                    tmpTrainId.equals(downloadInfo.getTrainId())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Reads the wrapper field, which execute has already checked for null, and dereferences
     * course, so course must be non-null. The catalog title and the parent title are both taken
     * from the wrapper's parent catalog title.
     */
    private DownloadInfo generateDownloadInfo(ResourceType resourceType, String trainId, String courseId, Course course) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setCatalogId(wrapper.getCatalogId());
        downloadInfo.setResourceId(wrapper.getResourceId());
        downloadInfo.setCatalogTitle(wrapper.getParentCatalogTitle());
        downloadInfo.setParentTitle(wrapper.getParentCatalogTitle());
        downloadInfo.setCourseId(courseId);
        downloadInfo.setResourceType(resourceType);
        downloadInfo.setTitle(wrapper.getResource().getTitle());
        downloadInfo.setTrainId(trainId);
        downloadInfo.setThumbnailPicUrl(course.getImageUrl());
        downloadInfo.setUnitId(String.valueOf(course.getUnitId()));
        downloadInfo.setCourseTitle(course.getName());
        // Extra info is set only for resources that are not exercises; it holds the display string
        // that the resource type builds from the total length.
        if (wrapper != null && wrapper.getResource() != null && !wrapper.getResource().getType().isExercise()) {
            String totalLength = resourceType.getStatusForShow(wrapper.getResource().getTotalLength());
            downloadInfo.setExtraInfo(totalLength);
        }
        return downloadInfo;
    }
}
