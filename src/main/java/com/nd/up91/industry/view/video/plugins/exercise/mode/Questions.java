package com.nd.up91.industry.view.video.plugins.exercise.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频中的一个点代表着一道题目，在播放时间内有多道题时，取规则前面的几题
 */
public class Questions implements Serializable{
    /**
     * 该题出现的具体时间(单位：s)
     */
    public int questionInTime;
    /**
     * 试卷ID
     */
    public String serialId;
    /**
     * 小题列表
     */
    public List<Integer> questionIds = new ArrayList<>();

    /**
     * 在该题目是否可呈现受过滤规则影响标识
     */
    public boolean bAllowed = false;
}
