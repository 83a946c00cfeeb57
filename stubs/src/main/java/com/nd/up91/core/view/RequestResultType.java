// Stand-in for the app framework com.nd.up91.core (not available): kinds of request outcome; the failure Bundle carries ordinal() + 1.
package com.nd.up91.core.view;

public enum RequestResultType {
    // CONNECTION_ERROR must stay first: callers treat error code 1 as a network error.
    CONNECTION_ERROR,
    DATA_ERROR,
    CUSTOM_ERROR,
    NORMAL;

    /** The value stored under RequestProxy.EXTRA_ERROR. */
    public int code() {
        return ordinal() + 1;
    }
}
