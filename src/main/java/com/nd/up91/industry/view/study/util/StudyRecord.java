/*
 * Keeps the last opened resource, its title and id, for each user, train and course in a
 * shared-preference cache; ResourceOpenExecutor saves one after each successful open.
 */
package com.nd.up91.industry.view.study.util;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;

import java.io.Serializable;

public class StudyRecord implements Serializable{

    private String title;
    private String resourceId;

    /**
     * The cache file is named after the class's simple name.
     */
    public static SharedPrefCache<String,StudyRecord> gStudyRecordCache = new SharedPrefCache<String, StudyRecord>
            (App.getApplication(),StudyRecord.class.getSimpleName(),StudyRecord.class);

    public static void saveRecord(String userId,String trainId,String courseId,StudyRecord studyRecord)
    {
        gStudyRecordCache.put(genKey(userId,trainId,courseId),studyRecord);
    }

    public static StudyRecord loadRecord(String userId,String trainId,String courseId)
    {
        return gStudyRecordCache.get(genKey(userId,trainId,courseId));
    }

    private static String  genKey(String userId,String trainId,String courseId)
    {
        // Example: user 7, train 3 and course 5 give the key "7_3_5"; saving again for the same
        // three ids uses the same key.
        return String.format("%s_%s_%s",userId,trainId,courseId);
    }

    public StudyRecord(String title,String resourceId)
    {
        this.title = title;
        this.resourceId = resourceId;
    }

    public String getResourceId()
    {
        return resourceId;
    }

    public String getTitle()
    {
        return title;
    }

}
