/*
 * Callback through which sliders report a new position; ColorPickerView uses it for lightness and
 * alpha.
 */
package com.telmevio.slider;

/**
 * Receives a slider's new position, from 0 to 1.
 */
public interface OnValueChangedListener {
	void onValueChanged(float value);
}
