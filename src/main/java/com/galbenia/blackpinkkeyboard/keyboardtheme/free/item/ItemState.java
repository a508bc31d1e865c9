package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

/**
 * Per-row selection state for a list adapter; selected starts false and position is set once at
 * construction.
 */
public final class ItemState {
    public boolean selected;
    public int position;

    public ItemState(int position) {
        this.position = position;
    }
}
