/*
 * Collapses watched ranges (start and pause, in seconds) into fewer ranges. Ranges of the same
 * resource that nest or overlap are folded into the earliest matching entry, taking the smaller
 * start and the larger pause. The first input seeds the result and mergeV3 folds in each later
 * item. The StudyProgressInfo objects kept are modified in place, not copied. An empty input
 * throws at get(0).
 */
package com.nd.up91.industry.view.video.plugins.study;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MergeDataImpl
{

    /**
     * 合并学习进度数据
     *
     * @param studyProgressInfos
     * @return
     */
    public static List<StudyProgressInfo> merge(List<StudyProgressInfo> studyProgressInfos){
        List<StudyProgressInfo> studyProgressInfoList = new ArrayList<>();
        // 先把第一个放入结果集中
        studyProgressInfoList.add(studyProgressInfos.get(0));
        // 循环合并后续数据
        for (int i = 1; i < studyProgressInfos.size(); i++){
            // 合并
            mergeV3(studyProgressInfoList,studyProgressInfos.get(i));
        }
        return studyProgressInfoList;
    }

    /**
     * Example: result [A 0–10, B 20–30] and item 8–22. A overlaps the item, so A becomes 0–22. B
     * overlaps the item by its tail, so B is folded into A, giving 0–30, and is removed. Matching
     * is always tested against the item, not against the grown A.
     */
    private static void mergeV3(List<StudyProgressInfo> studyProgressInfoList, StudyProgressInfo item){
        // 合并后的引用
        StudyProgressInfo mergeItem = null;
        // 开始查找符合合并条件的记录
        Iterator<StudyProgressInfo> iterator = studyProgressInfoList.iterator();
        while (iterator.hasNext())
        {
            StudyProgressInfo current = iterator.next();
            // 不在同一个视频
            if(!item.getResourceId().equals(current.getResourceId())){
                continue;
            }
            // 不是父子关系也不是兄弟关系
            if(!isChild(current,item) && !isXiongDi(current,item)){
                continue;
            }
            // 第一次合并，兄弟合并结果
            if(mergeItem == null){
                // The first match keeps its position and absorbs the item.
                mergeItem = current;
                current.setStart(Math.min(current.getStart(),item.getStart()));
                current.setPause(Math.max(current.getPause(), item.getPause()));

            }else {
                mergeItem.setStart(Math.min(current.getStart(),mergeItem.getStart()));
                mergeItem.setPause(Math.max(current.getPause(),mergeItem.getPause()));
                // 此数据已合并
                iterator.remove();
            }
        }
        // 全是独生子女，都不符合合并条件
        if(mergeItem == null){
            // With no match the item object itself is appended unchanged.
            studyProgressInfoList.add(item);
        }
    }

    /**
     * True when either range contains the other, bounds inclusive.
     */
    private static boolean isChild(StudyProgressInfo src,StudyProgressInfo dst){
        // 是我的孩子
        boolean myChild = dst.getStart() >= src.getStart() && dst.getPause() <= src.getPause() ? true:false;
        // 是我的父母
        boolean mParents = dst.getStart() <= src.getStart() && dst.getPause() >= src.getPause() ? true:false;
        return myChild || mParents;
    }

    /**
     * True when dst's start or pause falls inside src, inclusive, so touching ranges such as 0–10
     * and 10–15 also merge.
     */
    private static boolean isXiongDi(StudyProgressInfo src, StudyProgressInfo dst){
        // 头相交情况
        boolean top = dst.getStart() >= src.getStart() && dst.getStart() <= src.getPause();
        // 尾相交情况
        boolean after = dst.getPause() >= src.getStart() && dst.getPause() <= src.getPause();
        return top || after;
    }

}
