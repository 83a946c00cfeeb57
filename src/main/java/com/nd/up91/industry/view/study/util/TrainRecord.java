/*
 * Remembers the last course id for each user and train in a shared-preference cache; the static
 * methods store the plain id string, not a TrainRecord instance.
 */
package com.nd.up91.industry.view.study.util;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;

import java.io.Serializable;

public class TrainRecord implements Serializable{

    private String courseId;

    public static SharedPrefCache<String,String> gTrainRecordCache = new SharedPrefCache<String, String>
            (App.getApplication(),TrainRecord.class.getSimpleName(),String.class);

    public static void saveRecord(String userId,String trainId,String courseId)
    {
        gTrainRecordCache.put(genKey(userId,trainId),courseId);
    }

    public static String loadRecord(String userId,String trainId)
    {
        return gTrainRecordCache.get(genKey(userId,trainId));
    }

    private static String  genKey(String userId,String trainId)
    {
        // Example: user 7 and train 3 give the key "7_3"; another save for the same pair uses the
        // same key.
        return String.format("%s_%s",userId,trainId);
    }

    public TrainRecord(String courseId)
    {
        this.courseId = courseId;
    }

    public String getCourseId()
    {
        return courseId;
    }

}
