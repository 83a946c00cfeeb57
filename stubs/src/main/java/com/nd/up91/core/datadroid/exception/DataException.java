// Stand-in for the app framework com.nd.up91.core (not available): the answer of a request could not
// be read.
package com.nd.up91.core.datadroid.exception;

public class DataException extends Exception {

    public DataException() {
    }
}
