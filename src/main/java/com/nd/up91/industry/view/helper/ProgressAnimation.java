/*
 * Animates a progress bar from its value at construction time to a target value by interpolating
 * on each animation frame.
 */
package com.nd.up91.industry.view.helper;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
	private ProgressBar progressBar;
	private final int startProgress;
	private final int deltaProgress;

	public ProgressAnimation(ProgressBar progressBar, int endProgress) {
		this.startProgress = progressBar.getProgress();
		this.deltaProgress = endProgress	- startProgress;
		this.progressBar = progressBar;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Start 20 and end 80 give a delta of 60. At interpolated time 0.5 the bar is set to 50.
		int val = (int) (startProgress + deltaProgress * interpolatedTime);
		progressBar.setProgress(val);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
