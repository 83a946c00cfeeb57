/*
 * Request service that runs at most three worker threads. It builds each operation by reflection
 * from the class registered for its request type. It turns custom request exceptions into a result
 * Bundle holding "code" and "message".
 */
package com.nd.up91.industry.data.manager;

import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Operation;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.core.datadroid.service.RequestService;
import com.nd.up91.industry.biz.exception.BizException;

public final class AppRequestService extends RequestService{

	@Override
	protected int getMaximumNumberOfThreads() {
		return 3;
	}

	@Override
	public Operation getOperationForType(int requestType) {
        Class<? extends Operation> opClass = OperationRegistry.getOperationClass(requestType);
        if (opClass != null) {
            try {
                // Needs an accessible no-argument constructor; if instantiation fails, the stack
                // trace is printed and null is returned, as for an unregistered type.
                return opClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
	}

	@Override
	protected Bundle onCustomRequestException(Request request, CustomRequestException e) {
		Bundle result = new Bundle();

        // Non-business exceptions report code -1 with their own message; a BizException supplies
        // its own code.
        int errCode = -1;
        String errMsg = e.getMessage();
        if (e instanceof BizException) {
            errCode = ((BizException)e).getCode();
            errMsg = ((BizException)e).getMessage();
        }

        result.putInt("code", errCode);
        result.putString("message", errMsg);

        return result;
	}
}
