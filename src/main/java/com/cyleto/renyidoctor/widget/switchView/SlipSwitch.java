/*
 * Two-state toggle drawn from three drawables: a background for each state and a square slider at
 * the left or right end. Clicks flip the state and notify the listener, while setSwitchState
 * changes it without notifying. Until setImageResource supplies the drawables, default measuring
 * applies and nothing is drawn.
 */
package com.cyleto.renyidoctor.widget.switchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关，点击切换
 */
public class SlipSwitch extends View {

	private Drawable onBg, offBg, slider;
	private boolean isSwitchOn = false;
	private OnSwitchListener listener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * @param onBg 开启时背景
	 * @param offBg 关闭时背景
	 * @param slider 滑块
	 */
	public void setImageResource(int onBg, int offBg, int slider) {
		this.onBg = getContext().getDrawable(onBg);
		this.offBg = getContext().getDrawable(offBg);
		this.slider = getContext().getDrawable(slider);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置状态，不通知监听
	 */
	public void setSwitchState(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
		invalidate();
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setSwitchState(!isSwitchOn);
		if (listener != null) {
			listener.onSwitched(isSwitchOn);
		}
		// The flip and the listener call happen before super runs any OnClickListener set on this
		// view.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (onBg == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Size comes from the on background's intrinsic size, limited by the parent's spec.
			setMeasuredDimension(resolveSize(onBg.getIntrinsicWidth(), widthMeasureSpec),
					resolveSize(onBg.getIntrinsicHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (onBg == null) {
			return;
		}
		Drawable bg = isSwitchOn ? onBg : offBg;
		bg.setBounds(0, 0, getWidth(), getHeight());
		bg.draw(canvas);
		// The slider is a square as tall as the view: at 100x40 it covers 60..100 when on and
		// 0..40 when off.
		int left = isSwitchOn ? getWidth() - getHeight() : 0;
		slider.setBounds(left, 0, left + getHeight(), getHeight());
		slider.draw(canvas);
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
