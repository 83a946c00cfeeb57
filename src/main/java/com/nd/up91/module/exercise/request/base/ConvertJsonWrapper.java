/*
 * Adapts an EntityJsonRequest into a POST JsonReqWrapper by taking the request's built URL as the
 * command, its JSON text as the post body, and a copy of its headers.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.request.JsonReqWrapper;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.HashMap;
import java.util.Map;

public class ConvertJsonWrapper extends JsonReqWrapper {

    public ConvertJsonWrapper(EntityJsonRequest request) {
        // The first getUrl call makes the request build and cache its full URL, query params
        // included.
        setCommand(request.getUrl());
        setMethod(Method.POST);

        setPostText(request.getJsonBody());
        // If getHeaders throws AuthFailureError, only a stack trace is printed and the wrapper
        // gets no headers.
        try {
            convertHeaders(request.getHeaders());
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void convertCommand(ExerciseRequire require, String command) {
        String cmd = ExerciseStatusContainer.genCommand(require.getInfo(), command);
        setCommand(cmd);
    }

    /**
     * Entries go into a new HashMap, so the wrapper does not share the request's map; the map
     * passed in must not be null.
     */
    private void convertHeaders(Map<String, String> map) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (!map.isEmpty()) {
            data.putAll(map);
        }
        setHeaders(data);
    }
}
