/*
 * Builds the ordered page-image list of the document shown alongside a video. Document info is
 * fetched remotely only when the wrapper names a document and MediaData holds none; otherwise the
 * MediaData entry is used. The time spans are sorted by duration, and each becomes a FileInfo
 * pointing at a page image. Where MediaData supplied the entry, a locally cached copy of the image
 * is used when one exists.
 */
package com.nd.up91.industry.view.video.resource;

import com.nd.hy.screen.biz.model.DocumentInfo;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.dao.DocumentUrlDao;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.DocInfoEntry;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.util.image.AsyncImgLoadThread;
import com.nd.up91.industry.view.video.MediaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;

/**
 * 获取文档资源
 */
public class GetDocumentResource
{
    /**
     * Returns null when no entry is available from either source or when the wrapper has no
     * time-span list.
     */
    public static DocumentInfo getDocument(VideoInfoWrapper videoInfoWrapper, MediaData mediaData)
    {
        DocInfoEntry docInfoEntry = null;
        DocumentInfo documentInfo = null;
        try
        {

            // A document id of "0" is handled the same as no document.
            if(videoInfoWrapper.documentId != null && !videoInfoWrapper.documentId.equals("0"))
            {
                // The network is skipped whenever MediaData already carries an entry.
                if(mediaData.docInfoEntry == null)
                {
                    DocumentUrlDao documentUrlDao = new DocumentUrlDao(mediaData.trainId, mediaData.courseId, videoInfoWrapper.documentId);
                    docInfoEntry = documentUrlDao.remote();
                }
            }
        }
        catch (BizException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // 远程获取失败时使用 mediaData 中的文档信息
        }
        finally
        {
            // This runs in finally, so a remote fetch that threw or returned null still falls back
            // to the MediaData entry.
            if(docInfoEntry == null)
                docInfoEntry = mediaData.docInfoEntry;
            // The sort reorders the wrapper's own list in place, and callers see that new order.
            if(docInfoEntry != null && videoInfoWrapper.documentTimeSpanList != null)
            {
                //对documentTimeSpanList进行排序，按duration排序
                Collections.sort(videoInfoWrapper.documentTimeSpanList, new Comparator<VideoInfoWrapper.LinkDocumentTimeSpan>()
                {
                    @Override
                    public int compare(VideoInfoWrapper.LinkDocumentTimeSpan one,  VideoInfoWrapper.LinkDocumentTimeSpan another)
                    {
                        // Sorts by ascending duration; for example, durations 90 and 30 give 60,
                        // so 30 comes first.
                        return one.duration - another.duration;
                    }
                });

                // Each page address becomes the type-6 base plus "/" plus the page number plus
                // ".jpg"; for example, page 3 gives "<base>/3.jpg".
                String url = docInfoEntry.getUrlByType(6) + "/";
                documentInfo = new DocumentInfo();
                for(VideoInfoWrapper.LinkDocumentTimeSpan linkDocumentTimeSpan : videoInfoWrapper.documentTimeSpanList)
                {
                    String page = url + linkDocumentTimeSpan.pageNumber + ".jpg";
                    String path = page;
                    try {
                        // Any error in the cache lookup is ignored, and the remote URL is kept.
                        File file = AsyncImgLoadThread.getCacheFile(IndustryEduApp.getApplication(), page);
                        if (file != null && file.exists()) {
                            //本地缓存文件使用 file:// 标识符
                            path = "file://" + file.toString();
                        }
                    } catch (Exception e) {
                    }
                    DocumentInfo.FileInfo fileInfo = null;
                    // The cached path is used only when the entry came from MediaData; an entry
                    // fetched remotely always gets the remote page URL.
                    if(mediaData.docInfoEntry != null)
                        fileInfo = new DocumentInfo.FileInfo(linkDocumentTimeSpan.duration, path, null, linkDocumentTimeSpan.pageNumber);
                    else
                        fileInfo = new DocumentInfo.FileInfo(linkDocumentTimeSpan.duration, page, null, linkDocumentTimeSpan.pageNumber);
                    documentInfo.addFileInfo(fileInfo);

                }
                return documentInfo;
            }
        }

        return documentInfo;
    }

    /**
     * Copies oldPath byte by byte, in 1024-byte chunks, to a file named newPath under the fixed
     * "/storage/sdcard0/" directory. It does nothing when the source is missing and prints any
     * error.
     */
    private static void copyFile(String oldPath, String newPath){
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream("/storage/sdcard0/" + newPath);
                byte[] buffer = new byte[1024];

                while ( (byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
