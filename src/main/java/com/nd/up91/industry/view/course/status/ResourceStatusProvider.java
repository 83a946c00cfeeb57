/*
 * Keeps an in-memory, per-user cache of three kinds of per-resource state: user resource status,
 * download progress status and download info. Each lives in its own concurrent map, keyed by a
 * string built from the current user id, course id, resource type name and resource id. One enum
 * instance acts as both reader and writer. Writers build the key from the passed ids or from the
 * stored object's own fields, and readers rebuild the same key to look it up. Because the user id
 * is read on every call, entries written under one user are not found by lookups made under
 * another.
 */
package com.nd.up91.industry.view.course.status;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum  ResourceStatusProvider implements ResourceStatusWriter, ResourceStatusReader {

    /**
     * The only instance, so every caller that takes a ResourceStatusReader or ResourceStatusWriter
     * from here shares the same three maps.
     */
    INSTANCE;

    //通过ResourceId, type获取此资源的状态
    private  final Map<String, UserResourceStatus> resourceStatusMap = new ConcurrentHashMap<>();

    private  final Map<String, StudyResDownloadStatus> resourceDownloadStatusMap = new ConcurrentHashMap<>();

    private  final Map<String, DownloadInfo> resourceDownloadInfoMap = new ConcurrentHashMap<>();

    /**
     * Empties all three maps one after another; the three clear methods further down each empty
     * just one of them.
     */
    public  synchronized void clearAll() {
        resourceStatusMap.clear();
        resourceDownloadStatusMap.clear();
        resourceDownloadInfoMap.clear();
    }

    @Override
    public StudyResDownloadStatus getDownloadStatus(String courseId, ResourceType resourceType, String resourceId) {

        return resourceDownloadStatusMap.get(genResourceKey(courseId, resourceType, resourceId));
    }

    @Override
    public DownloadInfo getDownloadInfo(String courseId, ResourceType resourceType, String resourceId) {

        return resourceDownloadInfoMap.get(genResourceKey(courseId, resourceType, resourceId));
    }

    @Override
    public UserResourceStatus getResourceStatus(String courseId, ResourceType resourceType, String resourceId) {
        return resourceStatusMap.get(genResourceKey(courseId, resourceType, resourceId));
    }

    @Override
    public Collection<DownloadInfo> getDownloadInfoCollection() {
        // This is the live values view of the concurrent map, not a copy. Iterating it while other
        // threads put or clear sees some of those changes and never throws
        // ConcurrentModificationException.
        return resourceDownloadInfoMap.values();
    }

    @Override
    public void putDownloadInfo(DownloadInfo info) {
        // The key comes from the info's own course id, resource type and resource id, so a later
        // put for the same resource replaces the earlier entry.
        String key = genKey(info);
        resourceDownloadInfoMap.put(key, info);
    }

    public void putDownloadInfoList(List<DownloadInfo> infoList) {
        for (DownloadInfo info : infoList) {
            putDownloadInfo(info);
        }
    }

    @Override
    public void putDownloadStatus(String courseId, ResourceType type, String resourceId, StudyResDownloadStatus status) {

        String key = genResourceKey(courseId, type, resourceId);
        resourceDownloadStatusMap.put(key, status);
    }

    @Override
    public void putUserResourceStatus(String courseId, UserResourceStatus status) {
        // Only the course id is passed in; the resource type and id are read from the status
        // object itself.
        String key = genKey(courseId, status);
        resourceStatusMap.put(key, status);
    }

    @Override
    public void clearDownloadInfo() {
        resourceDownloadInfoMap.clear();
    }

    @Override
    public void clearResourceStatus() {
        resourceStatusMap.clear();
    }

    @Override
    public void clearDownloadStatus() {
        resourceDownloadStatusMap.clear();
    }

    private   static String genKey(String courseId, UserResourceStatus status) {
        return  genResourceKey(courseId, status.getType(), status.getId());
    }

    private   static String genKey(DownloadInfo info) {
        return  genResourceKey(info.getCourseId(), info.getResourceType(), info.getResourceId());
    }

    /**
     * Example: user id 7, course "c1", a type whose name() is "X" and resource "r9" give the key
     * "7_c1_X_r9". A null type throws NullPointerException at type.name().
     */
    public static String genResourceKey(String courseId, ResourceType type, String resourceId) {
        return String.format("%s_%s_%s_%s",
                String.valueOf(AuthProvider.INSTANCE.getUserId()),
                courseId,
                type.name(),
                resourceId);
    }
}
