/*
 * Base for exercise API calls that POST a JSON body through Volley and decode a code/message/data
 * reply. A subclass supplies the command, and the URL is built lazily on the first getUrl from the
 * require and that command, with query params from onCreateUrlParams and then from the require.
 * Replies go through ResponseParser; a BizError is first handed to the require and then rethrown
 * as a VolleyError. Headers stay the superclass's until putHeader seeds a map from the require's
 * base headers.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.Map;

public abstract class EntityJsonRequest<T> extends JsonRequest<T> implements Protocol {
    private final ResponseParser<T> mParser;
    private Map<String, String> headers;
    private ExerciseRequire moduleRequire;

    private String mJsonBody;
    private String url;

    public EntityJsonRequest(ExerciseRequire require, Class<T> clazz
            , String jsonBody
            , SuccessListener<T> listener
            , FailListener errorListener) {
        // No URL is passed up because getUrl is overridden to build it on demand; a null fail
        // listener is swapped for the shared toast listener.
        super(Method.POST, null, jsonBody, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(clazz);
        init(require, jsonBody);
    }

    public EntityJsonRequest(ExerciseRequire require,
                             TypeToken<T> typeToken
            , String jsonBody
            , SuccessListener<T> listener
            , FailListener errorListener) {
        super(Method.POST, null, jsonBody, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(typeToken);

        init(require, jsonBody);
    }

    private void init(ExerciseRequire require, String jsonBody) {
        mJsonBody = jsonBody;
        moduleRequire = require;
        // Replies are never cached, and parseNetworkResponse likewise returns no cache entry.
        setShouldCache(false);
    }

    public ExerciseRequire getModuleRequire() {
        return moduleRequire;
    }

    /**
     * Called from getUrl rather than during construction, so implementations may read the
     * subclass's own fields.
     */
    protected abstract String getCommand();

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * The first call builds and stores the URL, so the URL and its params are built only once. A
     * URL set earlier through setUrl skips generation entirely, and the superclass URL is used
     * only when the stored one is still null.
     */
    @Override
    public String getUrl() {
        if (this.url == null) {
            String url = ExerciseStatusContainer.genUrl(moduleRequire, getCommand());
            setUrl(genUrl4AppendParams(url));
        }
        return this.url != null ? this.url : super.getUrl();
    }

    protected String getJsonBody() {
        return mJsonBody;
    }

    private static FailListener checkFailListener(FailListener errorListener) {
        return errorListener == null ? CommonFailListener.getInstance() : errorListener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) throws VolleyError {
        return Response.success(parseResponseBody(networkResponse.data), null);
    }

    protected T parseResponseBody(byte[] response) throws VolleyError {
        Ln.d("request url %s", getUrl());
        Ln.d("request data %s", new String(getBody()));
        try {
            return mParser.parseResponseBody(response);
        } catch (BizError e) {
            // The require decides from the code and message whether the failure calls for a retry;
            // if so, the caller sees a fixed busy, tap-to-retry text instead of the server's
            // message.
            boolean mustRetry = getModuleRequire().handleRequestError(e.getCode(), e.getMessage());
            if (mustRetry) {
                throw new VolleyError("忙碌中，请点击重试");
            }
            throw new VolleyError(e.getMessage());
        }
    }

    /**
     * Params are collected in order, the subclass's first and the require's after, then joined
     * onto the base URL by Params.appendToUrl.
     */
    private String genUrl4AppendParams(String url) {
        Params params = new Params();
        onCreateUrlParams(params);
        moduleRequire.appendParams(params);

        return Params.appendToUrl(params, url);
    }

    /**
     * Hook for subclasses to add query params before the require's; the default adds none.
     */
    protected void onCreateUrlParams(Params pairs) {

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * The first call seeds the map with the require's base headers, so a key equal to a base
     * header replaces its value; the map that genBaseHeaders returns must accept puts.
     */
    protected void putHeader(String key, String value) {
        if (headers == null) {
            headers = generateBaseHeader();
        }
        headers.put(key, value);
    }

    protected Map<String, String> generateBaseHeader() {
        return ExerciseStatusContainer.genBaseHeaders(moduleRequire);
    }
}
