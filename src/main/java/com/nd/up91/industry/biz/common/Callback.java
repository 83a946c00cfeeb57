/*
 * Receives the successful result of a task run through AsyncUtils.asyncExecute.
 */
package com.nd.up91.industry.biz.common;

public interface Callback<T> {
    
    void onComplete(T t);
}
