/*
 * Plain serializable holder tying a train id and a video id to the path of a subtitle file, with
 * no logic beyond getters and setters.
 */
package com.nd.up91.industry.biz.model;

import java.io.Serializable;

public class VideoSubtitleCache implements Serializable{
    private String trainId;
    private String videoId;
    private String subtitlePath;

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }
}
