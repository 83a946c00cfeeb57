/*
 * Shared fail listener that shows a Volley error's message as a toast on the application context;
 * the entity requests fall back to this single instance whenever they are built without their own
 * fail listener.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;

public class CommonFailListener implements FailListener {

    private static final CommonFailListener instance = new CommonFailListener();

    public static CommonFailListener getInstance() {
        return instance;
    }

    public void onErrorResponse(VolleyError error) {
        ToastHelper.toast(App.getApplication(), error.getMessage());
    }
}
