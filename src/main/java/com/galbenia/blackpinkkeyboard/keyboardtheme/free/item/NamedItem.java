package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.Selectable;

/**
 * Selectable built from the first string, with name2 holding the second string.
 */
public final class NamedItem extends Selectable {
    public String name2;

    public NamedItem(String str, String str2) {
        super(str);
        this.name2 = str2;
    }
}
