/*
 * Combines a request-failure callback with a click handler, so one object can show a failure and
 * react to retry clicks.
 */
package com.nd.up91.module.exercise.view.listener;

import android.view.View;

import com.nd.up91.component.connect.listener.FailListener;

public interface RetryListener extends FailListener, View.OnClickListener {

}
