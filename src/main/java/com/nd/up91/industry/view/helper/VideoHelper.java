/*
 * Tries each host in list order by sending a HEAD request for the joined URL, and returns the
 * first URL that answers with status 200 to 399. Null or empty hosts are skipped. Each probe uses
 * 10-second connect and read timeouts, so one unresponsive host can cost about 20 seconds before
 * the next is tried. The connection is always disconnected after the probe.
 */
package com.nd.up91.industry.view.helper;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 视频地址检测: 视频文件可放在多个 host 上, 依次探测, 取第一个可访问的。
 * 会访问网络, 须在后台线程调用。
 */
public class VideoHelper {

    private static final String TAG = "VideoHelper";
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * @param hostList 视频 host 列表
     * @param fileName 文件路径(相对 host)
     * @return 第一个可访问(HTTP 2xx/3xx)的完整地址; 都不可访问时返回 null
     */
    public static String detectUrlValidity(List<String> hostList, String fileName) {
        if (hostList == null || fileName == null) {
            return null;
        }
        for (String host : hostList) {
            if (host == null || host.length() == 0) {
                continue;
            }
            String url = joinUrl(host, fileName);
            if (isReachable(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * A fileName that is already an absolute http or https URL is returned unchanged. Otherwise
     * exactly one slash joins the parts: "a.com/" + "/v.mp4" and "a.com" + "v.mp4" both give
     * "a.com/v.mp4".
     */
    private static String joinUrl(String host, String fileName) {
        if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
            return fileName;
        }
        boolean hostSlash = host.endsWith("/");
        boolean fileSlash = fileName.startsWith("/");
        if (hostSlash && fileSlash) {
            return host + fileName.substring(1);
        }
        if (!hostSlash && !fileSlash) {
            return host + "/" + fileName;
        }
        return host + fileName;
    }

    private static boolean isReachable(String url) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it is logged below
            // and counted as unreachable.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // HEAD fetches only the status line and headers; redirect codes 3xx count as
            // reachable.
            return code >= 200 && code < 400;
        } catch (IOException e) {
            Log.w(TAG, "unreachable: " + url + " " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
