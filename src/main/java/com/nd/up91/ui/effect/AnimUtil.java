/*
 * Swaps which of two views is visible, with an optional 200 ms fade-in on the view being shown.
 */
package com.nd.up91.ui.effect;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 视图切换效果
 */
public class AnimUtil {

    private static final long DURATION = 200;

    /**
     * 显示 show 并隐藏(GONE) hide, 可选淡入; 任一参数为 null 时只处理另一个
     */
    public static void viewReplaceSimple(View show, View hide, boolean anim) {
        if (hide != null) {
            // Cancels any animation still running on the view before it is set to GONE.
            hide.clearAnimation();
            hide.setVisibility(View.GONE);
        }
        // A view that is already visible is left untouched, so repeated calls do not replay the
        // fade.
        if (show != null && show.getVisibility() != View.VISIBLE) {
            show.setVisibility(View.VISIBLE);
            if (anim) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(DURATION);
                show.startAnimation(fadeIn);
            }
        }
    }
}
