/*
 * Builds the playable clip list for one media item. Subtitles are loaded first and turned into
 * clip subtitle entries. Then video file information is requested, falling back to the wrapper
 * carried in the media data when the request yields nothing. Each file entry becomes a clip with a
 * streaming URL, or a single clip points at the local file when one is given. The resulting
 * wrapper and any reportable request error are left in static fields for the caller to read after
 * the call.
 */
package com.nd.up91.industry.view.video.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.media.core.model.Clip;
import com.nd.up91.core.base.App;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.biz.model.VideoSubTitle;
import com.nd.up91.industry.biz.operation.GetVideoUrlOperation;
import com.nd.up91.industry.view.helper.VideoHelper;
import com.nd.up91.industry.view.video.MediaData;

import java.util.ArrayList;
import java.util.List;

public class GetVideoInfoResource
{
    /**
     * Reset to null at the start of each getVideoInfo call and read afterwards by the resource
     * task to load documents and exercises.
     */
    public static VideoInfoWrapper wrapper;
    /**
     * getVideoInfo never clears this, so it keeps the last stored error across calls.
     */
    public static Exception exception;

    public static List<Clip> getVideoInfo(Context context,MediaData data) {

        wrapper = null;
        List<Clip> clipList = new ArrayList<Clip>();

        Request request = GetVideoUrlOperation.createRequest(data.resourceId,data.trainId,data.courseId);
        List<VideoSubTitle.IndustrySubTitle> subTitles = GetSubTitleResource.getSubTitle(data, context);
        List<Clip.CSubTitle> subtitle = null;
        Clip.CSubTitle defaultSubtitle = null;
        if (subTitles != null) {
            subtitle = new ArrayList<Clip.CSubTitle>();
            // Subtitle paths here use the remote URL of each item; only the first item marked
            // default becomes the default subtitle.
            for (VideoSubTitle.IndustrySubTitle item : subTitles) {
                Clip.CSubTitle titleItems = new Clip.CSubTitle();
                titleItems.subTitle.setSubTitlePath(item.getUrl());
                titleItems.subTitleName = item.getTitle();
                subtitle.add(titleItems);
                    if (item.isDefault() && defaultSubtitle == null) {
                        defaultSubtitle = titleItems;
                    }
            }
        }
        try {
            wrapper = (VideoInfoWrapper)new GetVideoUrlOperation().execute(App.getApplication(), request).getSerializable("videoInfoWapper");
        } catch (ConnectionException e) {

            Log.e(ResourceOpenPlugin.class.getName(), "ConnectionException "+e.getMessage());

        }catch (DataException e) {
            Log.e(ResourceOpenPlugin.class.getName(),"DataException "+e.getMessage());
        }catch (CustomRequestException e) {
            // Request errors whose message contains this server-call phrase are only logged, not
            // kept for reporting.
            if (e != null && e.getMessage() != null && !e.getMessage().contains("服务器调用")) {
                exception = e;
            }
            Log.e(ResourceOpenPlugin.class.getName(),"CustomRequestException "+e.getMessage());
        } finally {
            if (wrapper == null) {
                wrapper = data.videoInfoWrapper;
            }
            if (wrapper != null) {
                // Example with no local URL and file qualities 1, 1, 2: the second quality-1 entry
                // is skipped, and clips are made for 1 and 2 if their URLs resolve.
                for (VideoInfoWrapper.FileSerial fileSerial : wrapper.fileList) {
                    String url = data.localUrl;
                    boolean isLocalFile = true;
                    // An empty local URL means streaming: duplicate qualities and ".mp4" names are
                    // skipped, and entries whose URL cannot be resolved against the host list are
                    // dropped.
                    if (TextUtils.isEmpty(url)) {
                        if (containsSameQualityClip(fileSerial, clipList)) {
                            Log.v(ResourceOpenPlugin.class.getName(), " has same quality video ");
                            continue;
                        }

                        if (fileSerial.fileName.endsWith(".mp4")) {
                            Log.v(ResourceOpenPlugin.class.getName(), " is mp4 type.");
                            continue;
                        }

                        url = VideoHelper.detectUrlValidity(wrapper.getHostList(), fileSerial.fileName);
                        isLocalFile = false;
                        if(url == null) continue;
                    }

                    Clip clip = new Clip(url);
                    // The id is the plain concatenation of userId, resourceId and courseId, so
                    // every clip of one item shares it.
                    clip.setId(getClipId(data));
                    clip.setQuality(fileSerial.getQuality());
                    clip.setWidth(fileSerial.videoWidth);
                    clip.setHeight(fileSerial.videoHeight);
                    clip.setTitle(data.title);
                    clipList.add(clip);
                    clip.setSubtitle(subtitle);
                    clip.setDefaultSubTitle(defaultSubtitle);
                    // A local file yields exactly one clip, taking its quality and size from the
                    // first file entry.
                    if(isLocalFile) break;
                }
            }
        }

        return clipList;

    }

    private static String getClipId(MediaData data) {

        return data.userId + data.resourceId +  data.courseId ;
    }

    /**
     * Returns true when any clip already has the file's quality, and false for a null list or
     * file.
     */
    private static boolean containsSameQualityClip(VideoInfoWrapper.FileSerial file, List<Clip> clipList){

        boolean valid = false;

        if(clipList == null || file == null){
            return valid;
        }

        int quality = file.getQuality();
        for(Clip clip : clipList){

            if(clip.getQuality() == quality){

                valid = true;
                break;
            }
        }

        return valid;
    }
}
