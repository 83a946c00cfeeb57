// Stand-in for the app framework com.nd.up91.core (not available): an app-defined request failure;
// RequestService.onCustomRequestException turns it into the Bundle given to the listener.
package com.nd.up91.core.datadroid.exception;

public class CustomRequestException extends Exception {

    public CustomRequestException() {
    }
}
