// Stand-in for the app framework com.nd.up91.core (not available): the HTTP client behind ReqWrapper
// (HttpURLConnection): GET with a query, POST with a form body, or POST with a JSON body.
package com.nd.up91.core.datadroid.request;

import android.content.Context;

import com.nd.up91.core.datadroid.base.ConnectionResult;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class NetworkUtils {

    private static final String UTF8 = "UTF-8";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private NetworkUtils() {
    }

    public static ConnectionResult sendRequest(Context context, String url, ReqWrapper req)
            throws ConnectionException {
        String query = req.componeParams().toQuery(UTF8);
        byte[] body = null;
        String contentType = null;
        String method;

        if (req instanceof JsonReqWrapper) {
            method = "POST";
            url = appendQuery(url, query);
            String text = ((JsonReqWrapper) req).getPostText();
            body = (text == null ? "" : text).getBytes(java.nio.charset.Charset.forName(UTF8));
            contentType = "application/json; charset=utf-8";
        } else if (req.getMethod() == Method.GET) {
            method = "GET";
            url = appendQuery(url, query);
        } else {
            method = "POST";
            body = query.getBytes(java.nio.charset.Charset.forName(UTF8));
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", UTF8);
            if (req.getHeaders() != null) {
                for (Map.Entry<String, String> h : req.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ConnectionException("HTTP " + status + " for " + url, status);
            }
            InputStream in = conn.getInputStream();
            String text;
            try {
                text = readText(in, charsetOf(conn.getContentType()));
            } finally {
                in.close();
            }
            return new ConnectionResult(conn.getHeaderFields(), text);
        } catch (IOException e) {
            ConnectionException ce = new ConnectionException("Request failed: " + url, -1);
            ce.initCause(e);
            throw ce;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String appendQuery(String url, String query) {
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return UTF8;
    }

    private static String readText(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString(charset);
    }
}
