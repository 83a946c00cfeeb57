/*
 * Picks which of a video's file variants to play or resume, preferring the file named in the saved
 * download info and otherwise the quality closest to the requested one.
 */
package com.nd.up91.industry.util.video;

import com.nd.up91.industry.biz.model.VideoInfoWrapper.FileSerial;
import com.nd.up91.industry.biz.model.VideoUrlInfo;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 按清晰度选择视频文件
 */
public class VideoQualityHelper {

    /**
     * 1. 本地记录了之前选用的文件 (续传) 时, 仍用同名文件;
     * 2. 否则取清晰度相同的文件, 没有时取清晰度最接近的 (相差一样时取较低的).
     *
     * @return 列表为空时返回 null
     */
    public static FileSerial getQualityVideo(List<FileSerial> files, int quality, VideoUrlInfo videoUrlInfo) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        if (videoUrlInfo != null && !StringUtils.isEmpty(videoUrlInfo.getFileName())) {
            for (FileSerial file : files) {
                // An exact file-name match wins over any quality match, so a resumed download
                // keeps using the same file.
                if (file != null && videoUrlInfo.getFileName().equals(file.fileName)) {
                    return file;
                }
            }
        }
        FileSerial best = null;
        for (FileSerial file : files) {
            if (file == null) {
                continue;
            }
            // The first non-null file seeds the choice. If every entry is null, the result is
            // null.
            if (best == null) {
                best = file;
                continue;
            }
            int diff = Math.abs(file.quality - quality);
            int bestDiff = Math.abs(best.quality - quality);
            // Requesting quality 2 with files of quality 1 and 3 gives a tie at distance 1, so the
            // lower one, 1, is picked. List order decides only among equal qualities.
            if (diff < bestDiff || (diff == bestDiff && file.quality < best.quality)) {
                best = file;
            }
        }
        return best;
    }
}
