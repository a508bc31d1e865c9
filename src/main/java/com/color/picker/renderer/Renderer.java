/*
 * ColorPickerView works out each dot's place, colour and size, and leaves only its shape to this
 * interface.
 */
package com.color.picker.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one dot of the colour wheel, in the paint's colour; saturation runs from 0 at the centre
 * to 1 at the rim.
 */
public interface Renderer {
	void drawDot(Canvas canvas, float x, float y, float maxRadius, float saturation, Paint paint);
}
