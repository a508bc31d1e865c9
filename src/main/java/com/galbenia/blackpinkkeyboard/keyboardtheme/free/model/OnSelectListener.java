/*
 * Callback for a tapped list item, given its adapter position.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.model;

public interface OnSelectListener {

    void onSelected(int position);
}
