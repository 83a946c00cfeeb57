/*
 * Callback invoked when the list's restore animation has finished.
 */
package com.nd.component.swipeList.inf;

/**
 * SwipelistView 在复原动画时调用本类的 onAnimationEnd
 *
 */
public interface RevealAnimateCallBack {

    public void onAnimationEnd();
}
