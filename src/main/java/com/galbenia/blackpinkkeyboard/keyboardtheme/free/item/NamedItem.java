package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.Selectable;

/**
 * Selectable built from a name, with fileName holding the name of the file it stands for.
 */
public final class NamedItem extends Selectable {
    public String fileName;

    public NamedItem(String name, String fileName) {
        super(name);
        this.fileName = fileName;
    }
}
