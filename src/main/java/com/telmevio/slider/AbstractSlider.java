package com.telmevio.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.color.picker.PickerResources;

/**
 * Horizontal slider. It draws a bar inset by the handle radius on each side and a handle at
 * position, a fraction from 0 to 1.
 */
public abstract class AbstractSlider extends View {
	protected int handlerRadius = 20;
	protected int barHeight = 5;
	protected int handlerOffset;
	protected float position = 1f;

	protected Bitmap bitmap, barBitmap;
	protected Canvas canvas, barCanvas;

	protected OnValueChangedListener listener;

	public AbstractSlider(Context context) {
		super(context);
	}

	private int getDimensionSize(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	/**
	 * Called on every size change, so the bitmaps are made for the new size each time and drawing
	 * and touches follow it.
	 */
	protected final void init() {
		handlerRadius = getDimensionSize(PickerResources.dimen.default_slider_handler_radius);
		barHeight = getDimensionSize(PickerResources.dimen.default_slider_bar_height);
		handlerOffset = handlerRadius;

		createBitmaps();
		drawBar(barCanvas);
		invalidate();
	}

	protected abstract void onPositionChanged(float position);

	protected abstract void drawBar(Canvas canvas);

	protected abstract void drawHandler(Canvas canvas, float x, float y);

	protected void createBitmaps() {
		int width = getWidth();
		int height = getHeight();

		// Leaves handlerOffset pixels on each side so the handle stays inside the view at both
		// ends. For example, width 300 and radius 20 give a 260px bar.
		barBitmap = Bitmap.createBitmap(width - handlerOffset * 2, barHeight, Bitmap.Config.ARGB_8888);
		barCanvas = new Canvas(barBitmap);

		// The full-size bitmap is reallocated only when the size differs, and the old one is
		// recycled first.
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the first size change has created the bitmaps.
		if (barBitmap == null || this.canvas == null) {
			return;
		}
		// Clears to transparent so the previous handle position does not remain in the off-screen
		// bitmap.
		this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		this.canvas.drawBitmap(barBitmap, handlerOffset, (getHeight() - barBitmap.getHeight()) / 2, null);
		// With position 0.5, width 300 and radius 20, the handle centre is 20 + 0.5 * 260 = 150.
		float x = handlerRadius + position * (getWidth() - handlerRadius * 2);
		float y = getHeight() / 2f;
		drawHandler(this.canvas, x, y);
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = 0;
		switch (widthMode) {
			case MeasureSpec.EXACTLY: {
				widthSize = MeasureSpec.getSize(widthMeasureSpec);
				break;
			}
			case MeasureSpec.AT_MOST: {
				widthSize = MeasureSpec.getSize(widthMeasureSpec);
				break;
			}
			case MeasureSpec.UNSPECIFIED: {
				// An unspecified spec has no mode bits, so it is the size itself
				widthSize = widthMeasureSpec;
				break;
			}
		}
		switch (heightMode) {
			case MeasureSpec.EXACTLY: {
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
				break;
			}
			case MeasureSpec.AT_MOST: {
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
				break;
			}
			case MeasureSpec.UNSPECIFIED: {
				heightSize = heightMeasureSpec;
				break;
			}
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: {
				if (barBitmap != null) {
					// Touch x 150 with offset 20 and bar width 260 gives 0.5. Values past either
					// end are clamped to 0 or 1.
					position = (event.getX() - handlerOffset) / barBitmap.getWidth();
					position = Math.max(0, Math.min(position, 1));
				} else {
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				break;
			}
			// Other actions are consumed without moving the handle or calling onPositionChanged.
			default: {
				return true;
			}
		}
		onPositionChanged(position);
		invalidate();
		return true;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}
}
