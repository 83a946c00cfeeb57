/*
 * Plays a progress bar's fill animation from zero to a target value, always lasting 800 ms.
 */
package com.nd.up91.industry.view.helper;

import android.widget.ProgressBar;

/**
 * 列表中的进度动画
 */
public class AnimHelper {

    private static final long DURATION = 800;

    /**
     * 进度条从 0 动画增长到 progress (ProgressAnimation)
     */
    public static void animProgress(ProgressBar progressBar, int progress) {
        if (progressBar == null) {
            return;
        }
        // Cancelling any running animation and resetting to 0 makes a repeated call restart from
        // empty instead of from the previous value.
        progressBar.clearAnimation();
        progressBar.setProgress(0);
        ProgressAnimation anim = new ProgressAnimation(progressBar, progress);
        anim.setDuration(DURATION);
        progressBar.startAnimation(anim);
    }
}
