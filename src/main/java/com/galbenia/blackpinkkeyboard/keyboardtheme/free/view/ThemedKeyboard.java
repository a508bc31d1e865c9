/*
 * Keyboard built from an XML layout resource that makes every key an XmlKey and remembers the key
 * whose first code is 10, the line feed character.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public final class ThemedKeyboard extends Keyboard {
    private Context context;
    /**
     * Assigned while the super constructor parses the layout, before this constructor's body runs;
     * the field has no initializer, so that assignment survives.
     */
    private Key enterKey;

    public ThemedKeyboard(final Context context, final int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;
    }

    @Override
    protected final Key createKeyFromXml(final Resources resources, final Row parent, final int x, final int y,
    final XmlResourceParser parser) {
        final Key key = new XmlKey(resources, parent, x, y, parser);
        // If several keys have code 10, the last one parsed is kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    static final class XmlKey extends Key {
        public XmlKey(final Resources res, final Row parent, final int x, final int y, final XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }
    }
}
