/*
 * Serializable holder for one playable resource: its id, local URL, title, document, video and
 * subtitle details, and the train, course, unit, catalog, user and app ids it belongs to.
 */
package com.nd.up91.industry.view.video;

import com.nd.up91.industry.biz.model.DocInfoEntry;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.biz.model.VideoSubTitle;

import java.io.Serializable;

public class MediaData implements Serializable {
    public String resourceId;
    public String localUrl;
    public String title;

    public DocInfoEntry docInfoEntry;

    public VideoInfoWrapper videoInfoWrapper;
    public VideoSubTitle videoSubTitle;

    public String trainId,courseId,unitId,catalogId,userId,appId;

}
