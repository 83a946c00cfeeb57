/*
 * Volley GET request that carries its parameters in the URL. getUrl reads the list given to
 * setParams on each call and appends "?" plus the pairs as encoded by Params.genNameValuePairs.
 * Parameters set later change the URL returned afterwards.
 */
package com.nd.up91.component.connect;

import com.android.volley.AuthFailureError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class GetRequest<T> extends BaseRequest<T> {

    protected List<NameValuePair> mParams;
    
    public GetRequest(String url, SuccessListener<T> listener,
            FailListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    public void setParams(List<NameValuePair> params) {
        mParams = params;
    }
    
    @Override
    protected List<NameValuePair> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public String getUrl() {
        String result = null;
        try {
            List<NameValuePair> paramList = getParams();
            result = super.getUrl() + "?" + Params.genNameValuePairs(paramList);
        } catch (AuthFailureError e) {
            e.printStackTrace();
            // If reading the parameters fails, the bare URL without a query is returned.
            result = super.getUrl();
        }
        return result;
    }
}
