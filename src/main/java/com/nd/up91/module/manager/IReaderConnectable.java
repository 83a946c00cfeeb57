/*
 * Abstract data port that readers use to save and load learning state, keyed by document or
 * article id, train id and page. It extends Serializable so that ReaderModule can write it into a
 * saved-state Bundle.
 */
package com.nd.up91.module.manager;

import com.nd.up91.module.reader.model.LearningInfo;

import java.io.Serializable;

public abstract class IReaderConnectable implements Serializable{

    /**
     * 更新学习情况
     */
    public abstract boolean updateDocumentStat(String documentId, String trainId, int startpos, int page);

    /**
     * @desc      更新学习情况和试题状态
     * @param     learningInfo
     * @return    success or error
     */
    public abstract boolean updateLearningInfo(LearningInfo learningInfo);

    /**
     * @desc      加载学习信息
     * @return    info
     */
    public abstract LearningInfo loadDocumentInfo(String artcId, String trainId, int page);
    
    /**
     * 从数据库中读取学习信息
     */
    public abstract LearningInfo loadLearningInfoFromDb(String artcId, String trainId, int page);
}
