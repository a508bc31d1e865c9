/*
 * Callback that gets the final ARGB colour from the dialog.
 */
package com.telmevio.dialog;

/**
 * Receives the picked colour when the dialog's selecting button is pressed.
 */
public interface OnColorSelectedListener {
	void onColorSelected(int selectedColor);
}
