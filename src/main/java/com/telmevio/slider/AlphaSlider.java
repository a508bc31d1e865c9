/*
 * A slider whose bar fades the current colour from transparent to opaque over a light grey
 * background; setColor takes the colour and moves the handle, and drags report the new alpha to
 * the listener.
 */
package com.telmevio.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Slides the colour's alpha from transparent at the left to opaque at the right.
 */
public class AlphaSlider extends AbstractSlider {
	private int color;
	private final Paint barPaint = new Paint();
	private final Paint handlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlphaSlider(Context context) {
		super(context);
	}

	/**
	 * Takes the colour for the bar, and puts the handle at its alpha.
	 */
	public void setColor(int color) {
		this.color = color;
		// The handle position is the colour's alpha as a fraction, so an alpha byte of 0x80 puts
		// it at 128 / 255 ≈ 0.502.
		position = Color.alpha(color) / 255f;
		if (barCanvas != null) {
			drawBar(barCanvas);
		}
		invalidate();
	}

	@Override
	protected void drawBar(Canvas barCanvas) {
		int width = barCanvas.getWidth();
		barCanvas.drawColor(Color.LTGRAY);
		for (int x = 0; x < width; x++) {
			// Column x gets the colour's RGB with alpha round(255 × x / (width − 1)); on a 256 px
			// bar column 128 gets alpha 128. The max guards a 1 px bar from dividing by zero.
			barPaint.setColor((color & 0x00FFFFFF) | (Math.round(255f * x / Math.max(1, width - 1)) << 24));
			barCanvas.drawRect(x, 0, x + 1, barCanvas.getHeight(), barPaint);
		}
	}

	@Override
	protected void onPositionChanged(float position) {
		if (listener != null) {
			listener.onValueChanged(position);
		}
	}

	@Override
	protected void drawHandler(Canvas canvas, float x, float y) {
		// The handle is filled with the colour at the handle's own alpha, so it matches the bar
		// beneath it.
		handlerPaint.setColor((color & 0x00FFFFFF) | (Math.round(255 * position) << 24));
		canvas.drawCircle(x, y, handlerRadius, handlerPaint);
	}
}
