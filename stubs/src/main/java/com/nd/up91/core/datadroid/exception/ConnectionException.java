// Stand-in for the app framework com.nd.up91.core (not available): a request failed on the network;
// carries the HTTP status code (-1 when there was no HTTP answer).
package com.nd.up91.core.datadroid.exception;

public class ConnectionException extends Exception {

    private final int mStatusCode;

    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
