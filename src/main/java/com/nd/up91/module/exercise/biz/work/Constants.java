/*
 * Integer codes for commit states, exercise start modes and entry sources, all offset from
 * BASE_INTEGER, giving 1001–1002, 1003–1006 and 1010–1012.
 */
package com.nd.up91.module.exercise.biz.work;

public class Constants {

    /**
     * The fields are not final, but the derived codes are computed once at class initialization,
     * so changing BASE_INTEGER later does not shift them.
     */
    public static int BASE_INTEGER = 1000;
    /**
     * 未提交
     */
    public static int UNCOMMIT = BASE_INTEGER+1;
    /**
     * 提交了的
     */
    public static int COMMITED = BASE_INTEGER+2;

    /**
     * 开始一个全新的练习
     */
    public static int START_NEW_EXERCISE = BASE_INTEGER+3;
    /**
     * 继续上次的练习
     */
    public static int CONTINUE_EXERCISE = BASE_INTEGER+4;
    /**
     * 查看已经做完了的练习
     */
    public static int CHECK_EXERCISE = BASE_INTEGER+5;
    /**
     * 重做错题
     */
    public static int REDO_WRONG_EXERCISE = BASE_INTEGER+6;
    
    
    /**
     * 由课程列表进入进行答题
     */
    public static int START_FROM_COURSELIST = BASE_INTEGER+10;
    
    /**
     * 静态容器中取出Exercise
     */
    public static int START_FROM_STATIC = BASE_INTEGER+11;
    
    /**
     * 准备了缓存数据
     */
    public static int START_FROM_PREPARE = BASE_INTEGER+12;
    
    

}
