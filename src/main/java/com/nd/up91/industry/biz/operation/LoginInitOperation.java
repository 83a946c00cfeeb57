/*
 * Registers an initialization request type for the login flow whose execute does no work and
 * returns null. createRequest records under "loginAfter" whether it follows a login, and enables
 * memory caching.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;

public class LoginInitOperation extends BaseOperation 
{
	public static Request createRequest()
	{
		// The no-argument form is the same as passing false.
		return createRequest(false);
	}
	
	public static Request createRequest(boolean isLoginAfter)
	{
		final Request request = new Request(OperationRegistry.getTypeByClass(LoginInitOperation.class));
		request.put("loginAfter", isLoginAfter);
		request.setMemoryCacheEnabled(true);
        return request;
	}

    /**
     * Although it is written after the factory methods, this block runs at class initialization,
     * before any static method body, so getTypeByClass in createRequest sees the registration.
     */
    static 
    {
        OperationRegistry.registerOperation(REQUEST_LOGIN_INIT, LoginInitOperation.class);	
    }

	@Override
	public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException,
            CustomRequestException
	{
	    // Callers receive no bundle from this operation.
	    return null;
	}

}
