/*
 * ImageView that clips its drawing to a centred circle and can load a server image through
 * HttpServerApi.setPhoto with a relative path.
 */
package com.cyleto.renyidoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyleto.renyidoctor.app.HttpServerApi;

/**
 * 圆形头像
 */
public class CircularImage extends ImageView {

	private final Path clip = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CENTER_CROP fills the whole view, so the circle has no empty edges.
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * 加载服务器上的图片
	 * @param path 相对路径
	 */
	public void setImageUrl(String path) {
		HttpServerApi.setPhoto(this, path);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The radius is half the shorter side: a 100x80 view gets a circle of radius 40 centred at
		// (50, 40).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
