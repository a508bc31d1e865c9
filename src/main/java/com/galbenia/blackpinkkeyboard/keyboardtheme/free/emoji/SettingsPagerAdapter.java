/*
 * Backs a pager of settings pages with two parallel lists: addFragment appends a fragment and its
 * title at the same index. getItem and getPageTitle read both lists by position, and getCount is
 * the fragment count.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class SettingsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * Fragment and title must be added together; otherwise the two lists fall out of step and
     * titles attach to the wrong pages.
     */
    public final void addFragment(Fragment frag, String title) {
        this.fragments.add(frag);
        this.titles.add(title);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }
}
