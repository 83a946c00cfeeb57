/*
 * Base for exercise API calls sent as form-encoded POST params through PostRequest, decoding the
 * same code/message/data reply as the JSON variant. The URL is fixed at construction from the
 * require and the subclass's command, and every getParams call adds the require's params after the
 * superclass ones. A BizError from ResponseParser goes to the require, which decides between a
 * fixed retry text and the server's message for the VolleyError. Headers fall back to the
 * superclass's until putHeader seeds them from the require's base headers.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.PostRequest;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class EntityRequest<T> extends PostRequest<T> implements Protocol {
    private final ResponseParser<T> mParser;
    private ExerciseRequire mRequire;
    private Map<String, String> headers;

    private String url;

    private static FailListener checkFailListener(FailListener errorListener) {
        return errorListener == null ? CommonFailListener.getInstance() : errorListener;
    }

    public EntityRequest(ExerciseRequire require, Class<T> clazz, SuccessListener<T> listener, FailListener errorListener) {
        // A null URL goes up because init sets the real one; a null fail listener becomes the
        // shared toast listener.
        super(null, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(clazz);
        init(require);
    }

    public EntityRequest(ExerciseRequire require, TypeToken<T> typeToken, SuccessListener<T> listener, FailListener errorListener) {
        super(null, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(typeToken);
        init(require);
    }

    private void init(ExerciseRequire require) {
        mRequire = require;
        // getCommand runs here, inside the constructor and before any subclass field initializers,
        // so an implementation must not depend on its own instance fields.
        setUrl(ExerciseStatusContainer.genUrl(mRequire, getCommand()));
        setShouldCache(false);
    }

    public ExerciseRequire getExerciseRequire() {
        return mRequire;
    }


    protected abstract String getCommand();

    @Override
    protected T parseResponseBody(byte[] response) throws VolleyError {
        Ln.d("request url %s", getUrl());
        // Logging the params calls getParams, which builds a fresh list with the require's params
        // appended.
        Ln.d("params %s", getParams());
        try {
            return mParser.parseResponseBody(response);
        } catch (BizError e) {
            // A true result means retry, and the caller then sees the fixed busy text instead of
            // the server's message.
            boolean mustRetry = mRequire.handleRequestError(e.getCode(), e.getMessage());
            if (mustRetry) {
                throw new VolleyError("忙碌中，请点击重试");
            }
            throw new VolleyError(e.getMessage());
        }
    }

    /**
     * A new Params is built on each call, so repeated calls never stack the require's params; with
     * no require, only the superclass params are returned.
     */
    @Override
    protected List<NameValuePair> getParams() throws AuthFailureError {
        List<NameValuePair> params = super.getParams();
        Params pairs = new Params();
        if (params != null && !params.isEmpty()) {
            pairs.addAll(params);
        }
        if (mRequire != null) {
            mRequire.appendParams(pairs);
        }
        return pairs;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * init sets the URL, so the superclass URL is used only if that value was null.
     */
    @Override
    public String getUrl() {
        return url != null ? url : super.getUrl();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * The first call seeds the headers from the require's base set; later keys overwrite matching
     * base entries.
     */
    protected void putHeader(String key, String value) {
        if (headers == null) {
            headers = ExerciseStatusContainer.genBaseHeaders(mRequire);
        }
        headers.put(key, value);
    }
}
