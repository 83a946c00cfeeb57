/*
 * Adapts an EntityRequest into a POST ReqWrapper: the command is built from the require's info and
 * the request's command string, then params and headers are copied across.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ConvertReqWrapper extends ReqWrapper {

    public ConvertReqWrapper(EntityRequest request) {

        convertCommand(request.getExerciseRequire(), request.getCommand());
        setMethod(Method.POST);
        // Params are copied before headers, so if getParams throws AuthFailureError the header
        // copy is skipped too and only a stack trace is printed.
        try {
            convertParams(request.getParams());
            convertHeaders(request.getHeaders());
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }

    private void convertCommand(ExerciseRequire require, String command) {
        String cmd = ExerciseStatusContainer.genCommand(require.getInfo(), command);
        setCommand(cmd);
    }

    /**
     * A new HashMap keeps the wrapper apart from the request's map; the map given must not be
     * null.
     */
    private void convertHeaders(Map<String, String> map) {
        HashMap<String, String> data = new HashMap<String, String>();
        if (!map.isEmpty()) {
            data.putAll(map);
        }
        setHeaders(data);
    }

    /**
     * Pairs come from EntityRequest.getParams, so the require's params are already included, and
     * their order is kept.
     */
    private void convertParams(List<NameValuePair> pairs) {

        for (NameValuePair pair : pairs) {
            addParam(pair.getName(), pair.getValue());
        }
    }

}
