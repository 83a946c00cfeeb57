/*
 * Asks the user auth object for a fresh verification image and returns it as a Base64 string under
 * "refresh_image". On any exception the message goes under "refresh_message" instead, so the
 * caller tells the outcomes apart by which key is present.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;

public class RefreshVerifyImageOperation extends BaseOperation{
    static {
        OperationRegistry.registerOperation(REFRESH_VERIFY_IMAGE,RefreshVerifyImageOperation.class);
    }

    public  static Request createRequest(){
        return  new Request(REFRESH_VERIFY_IMAGE);
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        Bundle result = new Bundle();
        try {
            String imgBase64 = AuthProvider.INSTANCE.getUserAuth().refreshVerifyCode(context,Config.CLIENT_ID,null,null);
            result.putString("refresh_image",imgBase64);
        } catch (java.lang.Exception e) {
            result.putString("refresh_message",e.getMessage());
        }
        return result;
    }
}
