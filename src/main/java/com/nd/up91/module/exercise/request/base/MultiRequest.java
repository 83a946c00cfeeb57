/*
 * Bundles several EntityRequests into a single POST to the multi endpoint and splits the reply
 * back out. The constructor turns each request into a relative URL with its params as a query
 * string and adds it under the urls field. The reply must be a JSON array whose elements line up
 * with the requests by position. Each element goes through that request's own parser, and the
 * results, or one shared error, go to the original requests' listeners. Params from the current
 * exercise's require are added to the batch call itself.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.PostRequest;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MultiRequest extends PostRequest<List<?>> implements Protocol {

    private static final String ENCODING = "UTF-8";

    /**
     * Kept in constructor-argument order; the reply array is matched to it by index.
     */
    private final EntityRequest[] cacheRequests;

    public MultiRequest(EntityRequest ...requests) {
        super(ExerciseStatusContainer.genBaseUrl("/v3/multi")
                , new SuccessListener<List<?>>() {
            @Override
            public void onResponse(List<?> response) {

                // The result at index i goes to request i, so the server must answer in request
                // order.
                for (int i = 0; i < response.size(); i++) {
                    requests[i].deliverResponse(response.get(i));
                }
            }
        }, new FailListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure, or a parse error in any element, is reported to every request
                // in the batch.
                for (int i = 0; i < requests.length; i++) {
                    requests[i].deliverError(volleyError);
                }
            }
        });
        cacheRequests = requests;

        Params params = new Params();
        for (EntityRequest request : requests) {
            String url = genRequestUrls(request);
            params.put(Fields.URLS, url);
        }

        setParams(params);
        setShouldCache(false);
    }

    // Strips everything up to and including the "/v3" prefix
    private static String parseCommand(String url) {
        final int index = url.indexOf("/v3");
        return index > 0 ? url.substring(index + 3) : url;
    }

    private static String genRequestUrls(EntityRequest request) {
        StringBuilder builder = new StringBuilder();
        String url;
        try {
            url = parseCommand(request.getUrl());

            String params = Params.genNameValuePairs(request.getParams());
            // A '?' past the start means a query string already exists, so the params join it with
            // '&'; otherwise they start one with '?'.
            if (url.indexOf('?') > 0) {
                builder.append(url).append('&').append(params);
            } else {
                builder.append(url).append('?').append(params);
            }
            return builder.toString();
        } catch (AuthFailureError authFailureError) {
            // On AuthFailureError the error is logged and null is returned, and the constructor
            // still puts that null under urls.
            Ln.e(authFailureError, "");
        }
        return null;
    }

    @Override
    protected List<?> parseResponseBody(byte[] response) throws VolleyError {
        List<Object> responses = new ArrayList<Object>();
        try {
            // The body is decoded as UTF-8, the same charset used below to re-encode each element.
            String body = new String(response, ENCODING);
            Ln.d(body);
            // Gson throws if the body is not valid JSON or is not an array.
            JsonArray entities = JsonParser.parseString(body).getAsJsonArray();
            for (int i = 0; i < entities.size(); i++) {
                // Each envelope's own JSON text is fed to its request's own parser, so a BizError
                // in one fails the whole batch.
                Object data = cacheRequests[i].parseResponseBody(entities.get(i).toString().getBytes(ENCODING));
                responses.add(data);
            }
        } catch (UnsupportedEncodingException e) {
            Ln.e(e, "");
        }
        return responses;
    }

    @Override
    protected List<NameValuePair> getParams() throws AuthFailureError {
        List<NameValuePair> params = super.getParams();
        Params pairs = new Params();
        if (params != null && !params.isEmpty()) {
            pairs.addAll(params);
        }
        // Uses the current exercise's require, not those of the batched requests, so a current
        // exercise must be set whenever params are read.
        ExerciseStatusContainer.getCurrentExercise()
                .getModuleRequire().appendParams(pairs);

        return pairs;
    }
}
