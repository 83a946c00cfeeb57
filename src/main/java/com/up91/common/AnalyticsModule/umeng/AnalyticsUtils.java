/*
 * Shows a toast for a string resource, first cancelling the previous toast if it is still alive,
 * so only the newest one stays on screen.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class AnalyticsUtils {
	/**
	 * Held weakly, so keeping the last toast here does not stop it from being collected once it is
	 * gone.
	 */
	private static WeakReference<Toast> lastRef;

    public static void showToast(Context ctx, int resId) {
    	if(lastRef != null) {
    		Toast last = lastRef.get();
    		if(last != null) {
    			last.cancel();
    		}
    	}
    	Toast t = Toast.makeText(ctx, resId, 2000);
        t.show();
        lastRef = new WeakReference<Toast>(t);
    }

}
