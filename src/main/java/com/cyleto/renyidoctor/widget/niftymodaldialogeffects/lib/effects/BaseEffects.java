/*
 * Subclasses build the animator for a view; start creates it, applies the duration, 700 ms unless
 * changed, and runs it, so each start makes a new animator.
 */
package com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.effects;

import android.animation.Animator;
import android.view.View;

/**
 * 对话框动画
 */
public abstract class BaseEffects {

	private long duration = 700;

	protected abstract Animator createAnimator(View view);

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void start(View view) {
		Animator animator = createAnimator(view);
		animator.setDuration(duration);
		animator.start();
	}
}
