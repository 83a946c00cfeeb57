// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// a request whose params are a List<NameValuePair> (form-encoded into the POST body) and whose
// parseNetworkResponse may throw VolleyError. RequestQueue runs it and delivers on the main thread.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class Request<T> {

    /**
     * Volley also defines PUT, DELETE and other methods; any method number other than these is
     * sent as GET here.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /** Method of the url-only constructor: POST when getBody() gives a body, GET otherwise. */
    static final int GET_OR_POST = -1;

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private volatile Object mTag;

    public Request(String url, Response.ErrorListener listener) {
        this(GET_OR_POST, url, listener);
    }

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public final void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>();
    }

    /** Form params sent in the body; null means none. */
    protected List<NameValuePair> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** getParams() form-encoded in UTF-8, or null when there are no params. */
    public byte[] getBody() throws AuthFailureError {
        List<NameValuePair> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), PARAMS_ENCODING)).append('=');
                // A null value is sent as an empty value here; Volley fails on it.
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), PARAMS_ENCODING));
                }
            }
            return sb.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    abstract protected Response<T> parseNetworkResponse(NetworkResponse response) throws VolleyError;

    abstract protected void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
