/*
 * Stores an emoji image path and derives a hex code string from its third segment, so
 * "a/b/emoji_1f600.png" gives "0x1f600".
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.item;

import android.util.Log;

public final class EmojiItem {
    public String path;
    public String code;

    public EmojiItem(String path) {
        this.path = path;
        // A path with fewer than three "/"-separated segments makes this index throw
        // ArrayIndexOutOfBoundsException.
        String pathname = path.split("/")[2];
        Log.e("path", path);
        this.code = pathname.replace("emoji", "").replace(".png", "").replace("_", "0x");
    }
}
