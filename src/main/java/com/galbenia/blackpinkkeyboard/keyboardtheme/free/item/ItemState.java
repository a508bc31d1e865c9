package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

/**
 * Per-row selection state for a list adapter; selected starts false and color is set once at
 * construction.
 */
public final class ItemState {
    public boolean selected;
    public int color;

    public ItemState(int color) {
        this.color = color;
    }
}
