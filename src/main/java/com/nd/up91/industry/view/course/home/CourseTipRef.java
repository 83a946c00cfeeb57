/*
 * Stores and reads one boolean flag in a shared-preferences cache named after this class, under a
 * key that is also the class name. The reader treats a missing value as false.
 */
package com.nd.up91.industry.view.course.home;

import android.content.Context;

import com.nd.up91.core.cache.SharedPrefCache;

public class CourseTipRef {
    private static SharedPrefCache<String, Boolean> mCourseTipRef;
    public static void setCourseTipState(Context context, boolean show)
    {
        // A new cache object is built on each call, so the static field only holds the most recent
        // instance.
        mCourseTipRef = new SharedPrefCache<String, Boolean>(context, CourseTipRef.class.getName(), Boolean.class);
        mCourseTipRef.put(CourseTipRef.class.getName(), show);
    }

    public static boolean isCourseTipVisible(Context context)
    {
        mCourseTipRef = new SharedPrefCache<String, Boolean>(context, CourseTipRef.class.getName(), Boolean.class);
        Boolean ret = mCourseTipRef.get(CourseTipRef.class.getName());
        return ret != null ? ret : false;
    }
}
