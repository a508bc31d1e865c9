/*
 * Callback that ColorPickerView calls after each colour change.
 */
package com.color.picker;

/**
 * Told of each colour the user settles on while the picker is open; by default it ignores it.
 */
public interface OnColorChangedListener {
	default void onColorChanged(int selectedColor) {
	}
}
