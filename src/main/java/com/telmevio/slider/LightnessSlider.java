/*
 * A slider whose bar runs the current hue and saturation from value 0 to 1; setColor stores the
 * colour's HSV, and both the bar and the handle are drawn from it.
 */
package com.telmevio.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Slides the colour's lightness (its HSV value) from black at the left to full at the right.
 */
public class LightnessSlider extends AbstractSlider {
	/**
	 * The HSV of the last colour given to setColor; the bar reads hue and saturation from it, and
	 * the handle reads them too.
	 */
	private final float[] hsv = new float[3];
	private final Paint barPaint = new Paint();
	private final Paint handlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LightnessSlider(Context context) {
		super(context);
	}

	/**
	 * Takes the colour's hue and saturation for the bar, and puts the handle at its lightness.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		// The handle goes to the colour's HSV value, so a colour at value 0.5 puts it halfway.
		position = hsv[2];
		if (barCanvas != null) {
			drawBar(barCanvas);
		}
		invalidate();
	}

	@Override
	protected void drawBar(Canvas barCanvas) {
		int width = barCanvas.getWidth();
		float[] step = {hsv[0], hsv[1], 0f};
		for (int x = 0; x < width; x++) {
			// Column x gets value x / (width − 1): on a 101 px bar, column 50 has value 0.5. The
			// max keeps a 1 px bar from dividing by zero.
			step[2] = (float) x / Math.max(1, width - 1);
			barPaint.setColor(Color.HSVToColor(step));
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
		// The handle shows the hue and saturation at the handle's value, matching the bar beneath
		// it.
		handlerPaint.setColor(Color.HSVToColor(new float[]{hsv[0], hsv[1], position}));
		canvas.drawCircle(x, y, handlerRadius, handlerPaint);
	}
}
