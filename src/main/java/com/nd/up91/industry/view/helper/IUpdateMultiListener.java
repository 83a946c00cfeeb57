/*
 * Callback that delivers two values of independent types in one call.
 */
package com.nd.up91.industry.view.helper;

public interface IUpdateMultiListener<T,K> {
	public void onUpdate(T progress, K secondProgress);
}
