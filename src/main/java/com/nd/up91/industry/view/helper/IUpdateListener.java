/*
 * Generic callback that hands one updated value of type T to a listener.
 */
package com.nd.up91.industry.view.helper;

public interface IUpdateListener<T> {
	public void onUpdate(T data);
}
