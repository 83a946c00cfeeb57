// Stand-in for the app framework com.nd.up91.core (not available): the work behind one request type,
// run by RequestService on a worker thread; the returned Bundle (may be null) goes to the listener.
package com.nd.up91.core.datadroid.base;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;

public interface Operation {

    Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException;
}
