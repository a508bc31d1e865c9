/*
 * Formats a colour as upper-case hex for the picker's text field.
 */
package com.color.picker;

public final class ColorUtils {
	/**
	 * "#AARRGGBB" with alpha, "#RRGGBB" without.
	 */
	public static String toHexString(int color, boolean showAlpha) {
		return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
	}
}
