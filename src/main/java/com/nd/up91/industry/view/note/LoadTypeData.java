package com.nd.up91.industry.view.note;

/**
 * Description : 记录一次加载的数据类型（是否第一页、其他页、刷新重新加载）
 */
public enum LoadTypeData {

    /** 第一页数据 */
    IsFirstPage,

    /** 其他页数据 */
    IsOtherPage,

    /** 刷新重绘的数据 */
    IsReFreshLoad

}
