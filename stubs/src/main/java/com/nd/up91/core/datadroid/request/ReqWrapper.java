// Stand-in for the app framework com.nd.up91.core (not available): describes one HTTP call (command or
// URL, method, form params, per-attempt temps such as the access token, headers, offline flag).
// Plain fields and a no-arg constructor: requests are stored offline with Gson and rebuilt.
package com.nd.up91.core.datadroid.request;

import com.nd.up91.core.datadroid.base.Method;

import java.util.HashMap;

public class ReqWrapper {

    private String command;
    private Method method = Method.POST;
    private Params params = new Params();
    private Params temps = new Params();
    private HashMap<String, String> headers;
    private boolean workOffline;

    public ReqWrapper() {
    }

    public ReqWrapper setCommand(String command) {
        this.command = command;
        return this;
    }

    public String getCommand() {
        return command;
    }

    public ReqWrapper setMethod(Method method) {
        this.method = method;
        return this;
    }

    public Method getMethod() {
        return method == null ? Method.POST : method;
    }

    public ReqWrapper addParam(String name, String value) {
        getParams().put(name, value);
        return this;
    }

    public ReqWrapper addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public ReqWrapper addParam(String name, boolean value) {
        return addParam(name, String.valueOf(value));
    }

    public ReqWrapper setParams(Params params) {
        this.params = params;
        return this;
    }

    public Params getParams() {
        if (params == null) {
            params = new Params();
        }
        return params;
    }

    /** Adds a parameter sent with this attempt only (cleared by cleanTemps). */
    public ReqWrapper addTemp(String name, String value) {
        if (temps == null) {
            temps = new Params();
        }
        int idx = temps.indexOfByKey(0, name);
        if (idx >= 0) {
            temps.remove(idx);
        }
        temps.put(name, value);
        return this;
    }

    public void cleanTemps() {
        if (temps != null) {
            temps.clear();
        }
    }

    /** A new Params holding the params followed by the temps. */
    public Params componeParams() {
        Params all = new Params();
        all.addAll(getParams());
        if (temps != null) {
            all.addAll(temps);
        }
        return all;
    }

    /** "command?query" of the params (without temps). */
    public String dump() {
        String query = getParams().toQuery("UTF-8");
        if (query.length() == 0) {
            return command;
        }
        return command + (command != null && command.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    public ReqWrapper setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public ReqWrapper setWorkOffline(boolean workOffline) {
        this.workOffline = workOffline;
        return this;
    }

    public boolean isWorkOffline() {
        return workOffline;
    }
}
