/*
 * A Renderer whose dot radius grows linearly with saturation: with maxRadius 15, a dot is 7.5 at
 * the centre, 11.25 halfway out and 15 at the rim.
 */
package com.color.picker.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Dots that grow from half size at the centre to full size at the rim.
 */
public final class FlowerRenderer implements Renderer {
	@Override
	public void drawDot(Canvas canvas, float x, float y, float maxRadius, float saturation, Paint paint) {
		canvas.drawCircle(x, y, maxRadius * (0.5f + 0.5f * saturation), paint);
	}
}
