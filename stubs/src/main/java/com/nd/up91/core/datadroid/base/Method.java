// Stand-in for the app framework com.nd.up91.core (not available): HTTP method of a ReqWrapper.
package com.nd.up91.core.datadroid.base;

public enum Method {
    GET,
    POST
}
