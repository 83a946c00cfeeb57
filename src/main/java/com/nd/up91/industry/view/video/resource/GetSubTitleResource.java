/*
 * Fetches a video's subtitle list from the server, points each entry at a file in the app cache
 * directory, and starts background downloads for files not yet there. It then stores the whole
 * subtitle model in a shared-preference cache. When the fetch fails or yields nothing, the last
 * cached list for the same train and resource is returned instead. The cache wrapper is held in
 * one static field that each helper rebuilds before use.
 */
package com.nd.up91.industry.view.video.resource;

import android.content.Context;
import android.util.Log;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.industry.biz.model.VideoSubTitle;
import com.nd.up91.industry.biz.operation.GetVideoSubTitleOperation;
import com.nd.up91.industry.view.video.MediaData;

import java.io.File;
import java.util.List;

public class GetSubTitleResource
{
    /**
     * Rebuilt on every save or read, so it only holds whatever cache object the latest helper call
     * made.
     */
    private static SharedPrefCache<String, VideoSubTitle> sharedPrefCache;

    private static void saveSubtitleCache(Context context, String key, VideoSubTitle videoSubTitle) {

        sharedPrefCache = new SharedPrefCache<String, VideoSubTitle>(
                context, VideoSubTitle.class.getName(), VideoSubTitle.class);
        sharedPrefCache.put(key, videoSubTitle);
    }

    private static VideoSubTitle getSubtitleCache(Context context, String key) {

        sharedPrefCache = new SharedPrefCache<String, VideoSubTitle>(
                context, VideoSubTitle.class.getName(), VideoSubTitle.class);

        return sharedPrefCache.get(key);
    }

    /**
     * Returns the server list with local paths set, the cached list when the server gives none, or
     * null when neither has entries.
     */
    public static List<VideoSubTitle.IndustrySubTitle> getSubTitle(MediaData data, Context context) {

        GetVideoSubTitleOperation titleOperation = new GetVideoSubTitleOperation();
        List<VideoSubTitle.IndustrySubTitle> subTitles=null;
        try {
            Request request = GetVideoSubTitleOperation.createRequest(data.resourceId,data.trainId,data.courseId);
            titleOperation.execute(App.getApplication(), request);
            subTitles = titleOperation.getSubTitles();
            if (subTitles != null) {
                for (VideoSubTitle.IndustrySubTitle subTitle : subTitles) {
                    // For a URL ending in "a/b/en.srt" the substring from the last slash is
                    // "/en.srt", so the local path becomes the cache directory followed by
                    // "/en.srt"; URLs with no slash get no local path.
                    int i = subTitle.getUrl().lastIndexOf("/");
                    if (i != -1) {
                        String fileName = subTitle.getUrl().substring(i, subTitle.getUrl().length());
                        String cacheUrl = context.getCacheDir()+fileName;
                        File targetFile = new File(cacheUrl);
                        if (!targetFile.exists()) {
                            // The download runs asynchronously, so the file may still be missing
                            // when the caller reads the path set below.
                            new SubTitleDownloadTask(subTitle.getUrl(), targetFile).execute();
                        }else {
                            Log.v("Subtitle", "download subtitle = "+cacheUrl+" remote = "+subTitle.getUrl()+" isExist");
                        }
                        subTitle.setUri(cacheUrl);
                    }

                }
                // The key joins the class name, trainId and resourceId, which is the same key the
                // fallback below reads.
                saveSubtitleCache(context, VideoSubTitle.class.getName()+data.trainId+data.resourceId, titleOperation.getVideoSubtitle());
            }
            return subTitles;
        } catch (ConnectionException e) {
            e.printStackTrace();
            return null;
        }catch (DataException e) {
            e.printStackTrace();
            return null;
        }catch (CustomRequestException e) {
            e.printStackTrace();
            return null;
        }finally {
            // Fall back to the cached subtitles when none were loaded
            if (subTitles == null || subTitles.size() <= 0) {
                VideoSubTitle subTitle = getSubtitleCache(context, VideoSubTitle.class.getName()+data.trainId+data.resourceId);
                if (subTitle != null) {
                    subTitles = subTitle.getSubTitles();
                }
                if (subTitles != null && subTitles.size() > 0) {
                    return subTitles;
                }

            }
        }
    }
}
