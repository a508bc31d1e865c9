/*
 * Replaces the asset listing under Robolectric, cutting each listed path down to its first segment
 * so that listing a folder returns only its direct children.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's asset listing: Android lists the names directly inside a folder, where Robolectric
 * lists every file below it by its path; this gives the folder's own entries, as the system does.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // A path such as "fonts/a/b.ttf" becomes "fonts", and a name without a slash stays
            // whole; the LinkedHashSet keeps one copy of each name, in first-seen order.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
