/*
 * Holds one downloadable course resource and moves it between a database row and memory.
 * toContentValues writes every persisted column for an insert, toUpdateContentValues writes only
 * the key ids plus progress fields, toDeleteContentValues carries just the download manager id,
 * and fromCursor rebuilds an instance from a row read by fixed column indexes. Identity is the
 * train id and resource id joined by an underscore, and both hashCode and equals rely on it. The
 * download URL, identifier and start-directly flag live only in memory and are lost across a save
 * and reload.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;

public class DownloadInfo implements Serializable{

    /**
     * Joins trainId and resourceId in getIndividualMark; getSeperator exposes it so callers can
     * build or split the same mark.
     */
    private static final String SEPERATOR="_";

    /**
     * 资源id
     */
    private String resourceId;

    /**
     * 班级Id
     */
    private String trainId;

    /**
     * 目录id
     */
    private String catalogId;

    /**
     * 课程id
     */
    private String courseId;

    /**
     * 所属目录名
     */
    private String catalogTitle;

    /**
     * 名称
     */
    private String title;


    private String parentTitle;

    /**
     * 课程类型
     */
    private int courseType;

    /**
     * 资源类型
     */
    private ResourceType resourceType;

    /**
     * 下载完成
     */
    private boolean isFinished;

    /**
     * 所属课程名
     */
    private String courseTitle;

    /**
     * 下载地址
     */
    private String downloadUrl;

    /**
     * 缩略图
     */
    private String thumbnailPicUrl;

    /**
     * 额外信息
     */
    private String extraInfo;

    /**
     *是否直接开始
     */
    private boolean isStartDirectly;

    /**
     * 下载状态
     */
    private int downloadStatus;

    private String unitId;
    
    
    /**
     * Kept only in memory: neither toContentValues nor fromCursor touches it, so a reloaded
     * instance has 0.
     */
    private int identifier;

    /**
     * 清晰度
     */
    private String quality;

    /**
     * 下载管理器返回的id
     */
    private long downloaderId;



    /**
     * Used by fromCursor, which fills every persisted field directly; downloadUrl, identifier and
     * isStartDirectly stay at their default values.
     */
    public DownloadInfo(){

    }

    /**
     * Sets only the identity and state fields. resourceType must be non-null before
     * toContentValues is called, because that method dereferences it.
     */
    public DownloadInfo(String resourceId, String trainId, boolean isFinished, ResourceType resourceType)
    {
        this.resourceId=resourceId;
        this.trainId=trainId;
        this.resourceType=resourceType;
        this.isFinished=isFinished;
    }

    /**
     * Also carries extraInfo and downloadStatus. toUpdateContentValues reads only these fields
     * plus the identity pair, so this constructor is enough for it.
     */
    public DownloadInfo(String resourceId, String trainId, boolean isFinished, String extraInfo,int downloadStatus,ResourceType resourceType) {
        this.resourceId = resourceId;
        this.trainId = trainId;
        this.isFinished = isFinished;
        this.extraInfo=extraInfo;
        this.downloadStatus=downloadStatus;
        this.resourceType=resourceType;
    }


    /**
     * Builds the full row for an insert from every persisted field. The user id is taken from
     * AuthProvider at the moment of the call rather than from the object, so the row is stamped
     * with whichever user is current when it is saved. downloadUrl, identifier and isStartDirectly
     * are not written.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getName(), downloaderId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getName(), resourceId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.USER_ID.getName(), String.valueOf(AuthProvider.INSTANCE.getUserId()));
        values.put(IndustryEduContent.DBDownloadInfo.Columns.TITLE.getName(), title);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(), trainId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_ID.getName(), catalogId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.COURSE_ID.getName(), courseId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.COURSE_TITLE.getName(), courseTitle);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_TITLE.getName(), catalogTitle);
        // The enum is stored as its numeric code, and fromCursor maps it back with
        // ResourceType.valueOf(int). A null resourceType throws NullPointerException here.
        values.put(IndustryEduContent.DBDownloadInfo.Columns.RESOURCE_TYPE.getName(), resourceType.getCode());
        // SQLite keeps this boolean as 1 or 0, which is what fromCursor's ==1 test expects.
        values.put(IndustryEduContent.DBDownloadInfo.Columns.IS_FINISHED.getName(), isFinished);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.THUMBNAIL_PIC.getName(),thumbnailPicUrl);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.EXTRA_INFO.getName(),extraInfo);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.COURSE_TYPE.getName(),courseType);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.UNIT_ID.getName(), unitId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.PARENT_TITLE.getName(), parentTitle);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_STATUS.getName(), downloadStatus);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.QUALITY.getName(), quality);
        return values;
    }

    /**
     * Builds a partial row for updating progress: the train and resource ids plus status and the
     * finished flag. Columns not put here keep their stored values.
     */
    public ContentValues toUpdateContentValues(){
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getName(), resourceId);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(), trainId);
        // Skipping a null extraInfo leaves the stored value as it is instead of clearing it, so an
        // instance built without extra info can still update its status.
        if(extraInfo!=null)
            values.put(IndustryEduContent.DBDownloadInfo.Columns.EXTRA_INFO.getName(),extraInfo);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_STATUS.getName(), downloadStatus);
        values.put(IndustryEduContent.DBDownloadInfo.Columns.IS_FINISHED.getName(), isFinished);
        return values;
    }

    /**
     * Holds only the download manager id. No other field is included.
     */
    public ContentValues toDeleteContentValues(){
        ContentValues values = new ContentValues();
        values.put(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getName(), downloaderId);
        return values;
    }

    /**
     * Reads the row the cursor currently points at, using each column's fixed index, so the
     * cursor's projection must list the columns in the order the Columns enum defines. Null text
     * columns come back as null fields.
     */
    public static DownloadInfo fromCursor(Cursor c) {
        DownloadInfo info = new DownloadInfo();
        info.downloaderId=c.getLong(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getIndex());
        info.resourceId = c.getString(IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getIndex());
        info.title = c.getString(IndustryEduContent.DBDownloadInfo.Columns.TITLE.getIndex());
        info.trainId = c.getString(IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getIndex());
        info.catalogId = c.getString(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_ID.getIndex());
        info.courseId = c.getString(IndustryEduContent.DBDownloadInfo.Columns.COURSE_ID.getIndex());
        info.courseTitle = c.getString(IndustryEduContent.DBDownloadInfo.Columns.COURSE_TITLE.getIndex());
        info.catalogTitle = c.getString(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_TITLE.getIndex());
        info.resourceType = ResourceType.valueOf(c.getInt(IndustryEduContent.DBDownloadInfo.Columns.RESOURCE_TYPE.getIndex()));
        // Only a stored 1 counts as finished; 0 or any other number gives false.
        info.isFinished=c.getInt(IndustryEduContent.DBDownloadInfo.Columns.IS_FINISHED.getIndex())==1;
        info.thumbnailPicUrl=c.getString(IndustryEduContent.DBDownloadInfo.Columns.THUMBNAIL_PIC.getIndex());
        info.extraInfo=c.getString(IndustryEduContent.DBDownloadInfo.Columns.EXTRA_INFO.getIndex());
        info.courseType=c.getInt(IndustryEduContent.DBDownloadInfo.Columns.COURSE_TYPE.getIndex());
        info.unitId = c.getString(IndustryEduContent.DBDownloadInfo.Columns.UNIT_ID.getIndex());
        info.parentTitle = c.getString(IndustryEduContent.DBDownloadInfo.Columns.PARENT_TITLE.getIndex());
        info.downloadStatus = c.getInt(IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_STATUS.getIndex());
        info.quality = c.getString(IndustryEduContent.DBDownloadInfo.Columns.QUALITY.getIndex());
        return info;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public long getDownloaderId() {
        return downloaderId;
    }

    public void setDownloaderId(long downloaderId) {
        this.downloaderId = downloaderId;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbnailPicUrl() {
        return thumbnailPicUrl;
    }

    public void setThumbnailPicUrl(String thumbnailPicUrl) {
        this.thumbnailPicUrl = thumbnailPicUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Builds the identity key. For example, trainId "12" and resourceId "34" give "12_34". A null
     * id appears as the text null, so two records with both ids null share the key "null_null".
     */
    public String getIndividualMark(){
        return trainId+SEPERATOR+resourceId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Hashes only the individual mark. Two instances with the same train and resource id therefore
     * hash alike, whatever their titles, status or download id.
     */
    @Override
    public int hashCode() {
        int result=0;
        try
        {
            result=getIndividualMark().hashCode();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Falls back to a fixed placeholder text when title is null. Instances built with either
     * argument constructor have a null title until setTitle is called.
     */
    @Override
    public String toString() {
        return title !=null?title:"数据异常";
    }

    /**
     * Compares through hashCode, so equality follows the train and resource ids. An argument that
     * is not a DownloadInfo, null included, throws IllegalArgumentException.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DownloadInfo))
            throw new IllegalArgumentException("Class to be compare must be DownloadInfo");
        return ((DownloadInfo)o).hashCode()==hashCode();
    }

    public static String getSeperator() {
        return SEPERATOR;
    }

    /**
     * In-memory only flag; it is never written to or read from the database.
     */
    public boolean isStartDirectly() {
        return isStartDirectly;
    }

    public void setStartDirectly(boolean isStartDirectly) {
        this.isStartDirectly = isStartDirectly;
    }

}
