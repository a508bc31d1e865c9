/*
 * Selectable that only carries a name and adds no fields of its own.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.Selectable;

public final class PlainItem extends Selectable {
    public PlainItem(String name) {
        super(name);
    }
}
