/*
 * Background task typed to yield a User; its call completes with a null result.
 */
package com.nd.up91.industry.biz.task;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.industry.biz.model.User;

public class CheckUserInfoTask extends SafeAsyncTask<User>{

    @Override
    public User call() throws Exception {
        return null;
    }
}
