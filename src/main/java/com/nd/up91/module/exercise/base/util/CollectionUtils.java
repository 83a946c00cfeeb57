package com.nd.up91.module.exercise.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 对{@link java.util.Collection}类的一些特殊方法介绍
 *
 */
public class CollectionUtils {

    private CollectionUtils(){
        // 工具类，不允许实例化
    }

    /**
     *
     * 计算视频习题缓存答案的题目ID范围<br>
     * 默认缓存下一批当前题目附近的范围<br><br>
     *
     * 当下一批可以获得正常大小的习题缓存范围时<br>
     * 当前习题位于该习题缓存范围的中点位置<br>
     * <p/>
     * 当下一批获取的习题缓存范围不够时，以当前题目ID位于所有题目ID集合的开始位置为起点截取列表<br>
     * 若结束位置仍然小于当前题目ID集合的长度，则返回该范围内的习题缓存id集合<br>
     * 若结束位置大于当前题目ID集合的长度，则从末尾进行定界并返回；<br><br>
     *
     * 简述：该方法适用于给定一个缓存范围的数量，返回一个范围以内的数量
     *
     * @param questions 所有习题ID的集合
     * @param start 当前习题ID在所有习题ID集合的位置
     * @param total 缓存习题ID的数量
     * @return   当前习题加上该习题接下来的缓存答案习题ID集合
     * */
    public static List<Integer> computeSubList(List<Integer> questions,int start,int total){
        int size = questions.size();
        // The window is centred on start: with total 10 and start 12 it begins at 7 and ends
        // before 17, clipped to size.
        int half = total >> 1;
        // Near the head the window is pinned at index 0 and keeps its full length, so the current
        // item is no longer centred.
        start = (start - half) < 0 ? 0 : (start - half);
        int end = start + total;
        if(end > size){
            // Near the tail only the end is clipped, so fewer than total ids come back; a start
            // past size still throws from subList.
            end = size;
        }
        // subList is a view backed by questions, so later structural changes to questions
        // invalidate it.
        return questions.subList(start,end);
    }

    /**
     * 计算缓存指定范围的题目集合<br><br>
     *
     * 简述：该方法是从当前位置开始缓存，若当前位置靠近末尾，则从当前位置到末尾<br>
     * 若当前位置和末尾的中间大于或等于限制的数据，则返回限制数量的数据
     *
     *
     * @param questions 题目ID集合
     * @param start 当前题目位置索引
     * @param total    需要缓存的总数量
     *
     * */
    public static List<Integer> computeSubListInScope(List<Integer> questions,int start,int total){
        int size = questions.size();
        // Clamped to size-1 first, then to 0, so an empty list gives start 0 and an empty list.
        start = Math.min(start, size-1);
        start = Math.max(start, 0);

        int tailSize = size - start;
        if(start+total > size) {
            // Example: size 20, start 15, total 10 gives 5 ids, indices 15 to 19.
            total = tailSize;                                    //返回尾部剩余范围内的因为尾部剩余的数量已经不满足限制
        }
        return questions.subList(start,start+total);                            //总量小余尾部剩余的数量
    }

    /** 转换题目ID为列表 */
    public static List<Integer> convertIds(int questionId){
        List<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        return questionIds;
    }

    /** 转换单一对象为集合 */
    public static <T> ArrayList<T> convertSingleToList(T info) {
        ArrayList<T> infoList = new ArrayList<>() ;
        infoList.add(info) ;
        return infoList ;
    }
}
