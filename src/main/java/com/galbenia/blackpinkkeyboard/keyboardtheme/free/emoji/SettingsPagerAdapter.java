package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.support.v4.app.e;
import android.support.v4.app.j;
import android.support.v4.app.n;

import java.util.ArrayList;

/**
 * fragments and titles are parallel lists. addFragment appends to both, so the same index names
 * the same page.
 */
public final class SettingsPagerAdapter extends n {
    private ArrayList<e> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public SettingsPagerAdapter(j j) {
        super(j);
    }

    @Override
    public final e a(int i) {
        // An index past the added pages throws IndexOutOfBoundsException.
        return this.fragments.get(i);
    }

    public final void addFragment(e frag, String title) {
        this.fragments.add(frag);
        this.titles.add(title);
    }

    @Override
    public final int b() {
        return this.fragments.size();
    }

    @Override
    public final CharSequence b(int i) {
        return this.titles.get(i);
    }
}
