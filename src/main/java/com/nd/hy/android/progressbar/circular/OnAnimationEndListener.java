package com.nd.hy.android.progressbar.circular;

/**
 * This is a callback interface for clients to run some action when a given
 * animation ends
 * 
 */
interface OnAnimationEndListener {

    /**
     * Callback to run some action when animation ends.
     */
    void onAnimationEnd();
}
