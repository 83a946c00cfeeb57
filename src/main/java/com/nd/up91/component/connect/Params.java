/*
 * Collects request parameters in order as name/value pairs and turns them into a URL-encoded query
 * string. put appends without checking names, so a name may occur more than once. appendToUrl
 * joins the query onto a URL with the right separator.
 */
package com.nd.up91.component.connect;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数列表 (允许重名), 可拼成 url 编码的查询串.
 */
public class Params extends ArrayList<NameValuePair> {

    private static final String CHARSET = "UTF-8";

    public void put(String name, String value) {
        add(new BasicNameValuePair(name, value));
    }

    /**
     * Stores the decimal text, so put("page", 2) adds page=2.
     */
    public void put(String name, int value) {
        put(name, String.valueOf(value));
    }

    /**
     * 拼成 "a=1&b=2" (名和值按 UTF-8 做 url 编码, null 值为空串); 列表为 null 时返回 ""
     */
    public static String genNameValuePairs(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs == null) {
            return "";
        }
        try {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding: put("q", "a b") then put("n", 1) gives
                // "q=a+b&n=1".
                sb.append(URLEncoder.encode(pair.getName() == null ? "" : pair.getName(), CHARSET));
                sb.append('=');
                sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 把参数接到 url 的查询串后; 没有参数时原样返回 url
     */
    public static String appendToUrl(Params params, String url) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        String query = genNameValuePairs(params);
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }
}
