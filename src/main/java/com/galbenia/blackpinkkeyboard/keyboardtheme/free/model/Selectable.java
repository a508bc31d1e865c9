/*
 * Base for list entries with a name and selected flag.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.model;

public abstract class Selectable {
    public String name;
    public boolean selected;

    public Selectable(String name) {
        this.name = name;
    }
}
