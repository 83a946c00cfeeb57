// Stand-in for the app framework com.nd.up91.core (not available): an ordered list of name/value
// request parameters (duplicate names allowed); plain fields so Gson can store and rebuild it.
package com.nd.up91.core.datadroid.request;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Params extends ArrayList<Params.NameValue> {

    public Params() {
    }

    public Params put(String name, String value) {
        add(new NameValue(name, value));
        return this;
    }

    public Params put(String name, int value) {
        return put(name, String.valueOf(value));
    }

    /** Index of the first parameter named key at or after start, or -1. */
    public int indexOfByKey(int start, String key) {
        for (int i = Math.max(start, 0); i < size(); i++) {
            String name = get(i).getName();
            if (name == null ? key == null : name.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** The parameters as an url-encoded query ("a=1&b=2"). */
    String toQuery(String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValue p : this) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName() == null ? "" : p.getName(), charset));
                sb.append('=');
                sb.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (NameValue p : this) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.getName()).append('=').append(p.getValue());
        }
        return sb.toString();
    }

    public static class NameValue implements NameValuePair {
        private String name;
        private String value;

        private NameValue() {
        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
