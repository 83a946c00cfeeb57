/*
 * Runs Volley requests, optionally under a tag, passed as varargs or as a list.
 */
package com.nd.up91.module.exercise.common;

import com.android.volley.Request;

import java.util.List;

/**
 * @Description: 请求执行器
 */

public interface IRequestExecutor {

    void doRequest(Object tag, Request... request);

    void doRequest(Request... request);

    void doRequest(List<Request> requests);
}
