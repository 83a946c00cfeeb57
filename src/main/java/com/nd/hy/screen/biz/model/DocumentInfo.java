/*
 * Serializable holder for a document's pages; each FileInfo is an immutable page record, and
 * addFileInfo appends pages in the order given.
 */
package com.nd.hy.screen.biz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 与视频同步的文档：各页图片及其出现时刻，随 open_document 广播发给插件。
 */
public class DocumentInfo implements Serializable {

    /** 文档的一页 */
    public static class FileInfo implements Serializable {
        /** 该页出现的视频时刻（秒） */
        public final int duration;
        /** 页面图片地址 */
        public final String url;
        /** 本地缓存路径，没有时为 null */
        public final String localPath;
        /** 页码 */
        public final int pageNumber;

        public FileInfo(int duration, String url, String localPath, int pageNumber) {
            this.duration = duration;
            this.url = url;
            this.localPath = localPath;
            this.pageNumber = pageNumber;
        }
    }

    /**
     * Pages in insertion order; the list is never replaced, and nothing here sorts or removes
     * entries.
     */
    private final List<FileInfo> fileInfos = new ArrayList<FileInfo>();

    public void addFileInfo(FileInfo fileInfo) {
        fileInfos.add(fileInfo);
    }
}
