/*
 * One playable source at one quality: a fixed URL, optional metadata, and its subtitle list with a
 * default entry. The URL is set once in the constructor and decides whether the source counts as
 * local.
 */
package com.nd.hy.media.core.model;

import com.nd.hy.media.core.engine.model.SubTitle;

import java.util.List;

/**
 * 一个可播放的片源（某一清晰度的地址）及其字幕。
 */
public class Clip {

    /** 片源的一条字幕 */
    public static class CSubTitle {
        public String subTitleName;
        /**
         * Starts with an empty SubTitle, so subTitle is non-null until it is reassigned.
         */
        public SubTitle subTitle = new SubTitle();
    }

    /**
     * Final and set only in the constructor; it may be null, in which case isLocalMedia returns
     * false.
     */
    private final String url;
    private String id;
    private String title;
    private int quality;
    private int width;
    private int height;
    private List<CSubTitle> subtitle;
    private CSubTitle defaultSubTitle;

    public Clip(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** 本地文件（路径或 file:// 地址） */
    public boolean isLocalMedia() {
        return url != null && (url.startsWith("/") || url.startsWith("file://"));
    }

    /** 续播记录的标识 */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the given list as is; null is allowed.
     */
    public void setSubtitle(List<CSubTitle> subtitle) {
        this.subtitle = subtitle;
    }

    public CSubTitle getDefaultSubTitle() {
        return defaultSubTitle;
    }

    /**
     * The default subtitle is held on its own and is not checked against the subtitle list.
     */
    public void setDefaultSubTitle(CSubTitle defaultSubTitle) {
        this.defaultSubTitle = defaultSubTitle;
    }
}
