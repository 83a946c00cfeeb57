/*
 * Keeps one search result in a static slot shared by all callers, and each call to set replaces
 * whatever was there.
 */
package com.nd.up91.module.reader;

/**
 * 阅读器中最近一次文字搜索的结果; 退出搜索时以 set(null) 清除。
 */
public class SearchTaskResult {

    private static SearchTaskResult sInstance;

    public static void set(SearchTaskResult result) {
        sInstance = result;
    }
}
