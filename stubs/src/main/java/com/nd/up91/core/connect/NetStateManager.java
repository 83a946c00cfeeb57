// Stand-in for the app framework com.nd.up91.core (not available): watches connectivity through a
// CONNECTIVITY_ACTION receiver registered in init, answers "network / Wi-Fi?" and notifies listeners.
package com.nd.up91.core.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class NetStateManager {

    public enum NetState {
        NONE,
        WIFI,
        MOBILE
    }

    private static final String TIP_NO_NET = "网络不可用，请检查网络设置";

    private static final List<OnNetStateChangedListener> sListeners = new ArrayList<OnNetStateChangedListener>();
    private static Context sContext;
    private static volatile NetState sState;
    private static BroadcastReceiver sReceiver;

    private NetStateManager() {
    }

    public static synchronized void init(Context context) {
        if (sReceiver != null && sContext != null) {
            // initialised again (a new Application): listen on the new context only
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
                // not registered there any more
            }
            sReceiver = null;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sState = queryState();
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetState state = queryState();
                NetState old = sState;
                sState = state;
                if (state != old) {
                    notifyListeners(state);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            sContext.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(sReceiver, filter);
        }
    }

    public static synchronized void onExit(Context context) {
        if (sReceiver != null && sContext != null) {
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        sReceiver = null;
        synchronized (sListeners) {
            sListeners.clear();
        }
    }

    /** Is a network available (state kept by the receiver)? */
    public static boolean onNet() {
        NetState state = sState;
        if (state == null) {
            state = queryState();
        }
        return state != NetState.NONE;
    }

    /** As onNet(); with showTip a toast tells the user when there is no network. */
    public static boolean onNet(boolean showTip) {
        boolean on = onNet();
        if (!on && showTip && sContext != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, TIP_NO_NET, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return on;
    }

    /** Is a network available, asked of ConnectivityManager now? */
    public static boolean onNet2() {
        NetState state = queryState();
        sState = state;
        return state != NetState.NONE;
    }

    public static boolean isWify() {
        return queryState() == NetState.WIFI;
    }

    public static void registerNetStateChangedListener(OnNetStateChangedListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void unRegisterNetStateChangedListener(OnNetStateChangedListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    private static void notifyListeners(NetState state) {
        List<OnNetStateChangedListener> copy;
        synchronized (sListeners) {
            copy = new ArrayList<OnNetStateChangedListener>(sListeners);
        }
        for (OnNetStateChangedListener l : copy) {
            l.onNetStateChange(state);
        }
    }

    private static NetState queryState() {
        Context context = sContext;
        if (context == null) {
            // Not initialised: nothing to ask, assume the network is there.
            return NetState.MOBILE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
    }
}
