/*
 * Each constant is an animated property name plus keyframe values for an ObjectAnimator, and
 * getAnimator wraps them in a new BaseEffects that animates whatever view it is given. Shake moves
 * along X and Shaking rotates; both end at 0, so the view rests where it started.
 */
package com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.effects.BaseEffects;

/**
 * 对话框动画类型
 */
public enum Effectstype {

	Shake("translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0),
	Shaking("rotation", 0, 4, -4, 4, -4, 2, -2, 0);

	private final String property;
	private final float[] values;

	Effectstype(String property, float... values) {
		this.property = property;
		this.values = values;
	}

	public BaseEffects getAnimator() {
		return new BaseEffects() {
			@Override
			protected Animator createAnimator(View view) {
				return ObjectAnimator.ofFloat(view, property, values);
			}
		};
	}
}
