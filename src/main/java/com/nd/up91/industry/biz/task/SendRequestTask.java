/*
 * Runs one datadroid Operation as an async task: call creates the given Operation class by
 * reflection and executes it with the stored context and request, and the Bundle or the exception
 * is passed to an optional callback after the base class handling.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.datadroid.base.Operation;
import com.nd.up91.core.datadroid.base.Request;

/**
 * 执行网络请求
 */
public class SendRequestTask extends SafeAsyncTask<Bundle> {

    private Context mContext;
    private Request mRequest;
    private Class<? extends Operation> mClz;
    private SendRequestCallback mCallback;

    public interface SendRequestCallback{

        void onSuccess(Bundle result);

        void onException(Exception e);
    }

    public SendRequestTask(Context context, Class<? extends Operation> clz, Request request){
        // Without a callback, results reach only the base class hooks.
        this(context, clz, request, null);
    }

    public SendRequestTask(Context context, Class<? extends Operation> clz, Request request, SendRequestCallback callback){

        mContext = context;
        mRequest = request;
        mClz = clz;
        mCallback = callback;
    }

    @Override
    public Bundle call() throws Exception {

        // Class.newInstance needs an accessible no-argument constructor on the Operation class.
        Operation clzInst = mClz.newInstance();
        return clzInst.execute(mContext, mRequest);
    }

    @Override
    protected void onSuccess(Bundle result) throws Exception {

        super.onSuccess(result);

        if(mCallback!=null){

            mCallback.onSuccess(result);
        }
    }
    @Override
    protected void onException(Exception e) throws RuntimeException {

        super.onException(e);

        if(mCallback!=null){

            mCallback.onException(e);
        }
    }
}
