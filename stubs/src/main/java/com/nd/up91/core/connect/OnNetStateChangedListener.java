// Stand-in for the app framework com.nd.up91.core (not available): told when the network state
// changes (may be called off the main thread).
package com.nd.up91.core.connect;

public interface OnNetStateChangedListener {

    void onNetStateChange(NetStateManager.NetState state);
}
