package com.nd.up91.component.connect.listener;

import com.android.volley.Response;

/**
 * Local name for Volley's success listener, taken by the GET and POST request constructors.
 */
public interface SuccessListener<T> extends Response.Listener<T> {
}
