/*
 * Base for Volley requests whose body a subclass turns into T through parseResponseBody.
 * parseNetworkResponse wraps that value with cache headers parsed from the response, and
 * deliverResponse hands it to the success listener when one was given.
 */
package com.nd.up91.component.connect;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class BaseRequest<T> extends Request<T> {
	protected Response.Listener<T> mListener;
	
	/**
	 * Leaves mListener null, so deliverResponse drops every result.
	 */
	public BaseRequest(String url, Response.ErrorListener listener) {
		super(url, listener);
	}

    public BaseRequest(int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }
    
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) throws VolleyError {
		return Response.success(this.parseResponseBody(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}
	
	/**
	 * Throwing VolleyError here fails the request instead of delivering a value.
	 */
	protected abstract T parseResponseBody(byte[] data) throws VolleyError;

	
	@Override
	public void deliverResponse(T response) {
		if(mListener != null)
		{
			mListener.onResponse(response);
		}
	}

}
