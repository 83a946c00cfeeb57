/*
 * Stores per-media resume records and flags for guide pages already shown, all in one private
 * SharedPreferences file. Keys are built by string concatenation: for uuid "abc" the record uses
 * "abc_last", "abc_duration" and "abc_file", and guide 3 uses "guide_3". pauseMedia writes a
 * record and resumeMedia reads it back into a MediaInfo.
 */
package com.nd.hy.media.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.media.core.engine.model.MediaInfo;

/**
 * 播放器的本地记录：各影片的续播位置，以及已显示过的引导页。
 */
public class SharePref {
    private static final String PREF_NAME = "hy_media_player";
    private static final String KEY_LAST = "_last";
    private static final String KEY_DURATION = "_duration";
    private static final String KEY_FILE = "_file";
    private static final String KEY_GUIDE = "guide_";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 该影片保存的播放记录（uuid、地址、位置、时长），没有记录时为 null
     */
    public static MediaInfo resumeMedia(Context context, String uuid) {
        SharedPreferences pref = getPref(context);
        // Only the "_last" key decides whether a record exists; duration and file then fall back
        // to 0 and null when missing. A null uuid always yields null.
        if (uuid == null || !pref.contains(uuid + KEY_LAST)) {
            return null;
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.uuid = uuid;
        mediaInfo.last = pref.getLong(uuid + KEY_LAST, 0L);
        mediaInfo.duration = pref.getLong(uuid + KEY_DURATION, 0L);
        mediaInfo.file = pref.getString(uuid + KEY_FILE, null);
        return mediaInfo;
    }

    /**
     * Stores the position, duration and file under the info's uuid and overwrites any earlier
     * record; a null info or null uuid writes nothing. apply() commits asynchronously.
     */
    public static void pauseMedia(Context context, MediaInfo mediaInfo) {
        if (mediaInfo == null || mediaInfo.uuid == null) {
            return;
        }
        getPref(context).edit()
                .putLong(mediaInfo.uuid + KEY_LAST, mediaInfo.last)
                .putLong(mediaInfo.uuid + KEY_DURATION, mediaInfo.duration)
                .putString(mediaInfo.uuid + KEY_FILE, mediaInfo.file)
                .apply();
    }

    /**
     * Returns false until setGuideNotify has been called with the same number.
     */
    public static boolean hasGuideNotified(Context context, int guide) {
        return getPref(context).getBoolean(KEY_GUIDE + guide, false);
    }

    public static void setGuideNotify(Context context, int guide) {
        getPref(context).edit().putBoolean(KEY_GUIDE + guide, true).apply();
    }
}
