/*
 * Maps the server's subtitle JSON into a list of subtitle entries, each with a remote URL, a title
 * and a default flag. localFilePath has no serialized name, so the server never fills it; it is
 * set in app code after a download, yet Gson would still write it under its own field name if the
 * object were serialized again.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 视频字幕信息
 * {"Subtitle":[{"Url":"...","Title":"...","IsDefault":true}]}
 */
public class VideoSubTitle implements Serializable{

    /**
     *　字幕列表
     */
    @SerializedName("Subtitle")
    List<IndustrySubTitle> subTitles;

    public List<IndustrySubTitle> getSubTitles() {
        return subTitles;
    }

    public static class IndustrySubTitle implements Serializable {
        @SerializedName("Url")
        private String url;
        @SerializedName("Title")
        private String title;
        @SerializedName("IsDefault")
        private boolean isDefault;

        /**
         * 本地字幕文件路径
         */
        private String localFilePath;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Writes the same url field that getUrl returns, despite the different name.
         */
        public void setUri(String uri) {
            this.url = uri;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }
    }

}
