/*
 * Volley POST request whose parameters are the list stored by setParams. getParams hands back that
 * same list unchanged.
 */
package com.nd.up91.component.connect;

import com.android.volley.AuthFailureError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class PostRequest<T> extends BaseRequest<T> {
    protected List<NameValuePair> mParams;
    
    public PostRequest(String url, SuccessListener<T> listener,
            FailListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected List<NameValuePair> getParams() throws AuthFailureError {
        // Returns null when setParams was never called.
        return mParams;
    }
    
    public void setParams(List<NameValuePair> params) {
        mParams = params;
    }}
