/*
 * Static helpers for keyboard setup screens. They look up resources by name, read one drawable
 * from a style, ask for runtime permissions and open an image chooser. Permission requests and the
 * chooser go through a BaseFragment, which receives the results.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji.BaseFragment;

public final class KeyboardUtils {
    /**
     * Resolves a resource by its name and type in this app's package, for example name "emoji"
     * with type "drawable". Resources.getIdentifier returns 0 when no such resource exists.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Drawable getDrawableFromAttr(Context context, int styleRes, int attr) {
        // Resolves the one attribute against the style and recycles the TypedArray, which must not
        // be used after recycle.
        TypedArray attributes = context.obtainStyledAttributes(null, new int[]{attr}, 0, styleRes);
        Drawable drawable = attributes.getDrawable(0);
        attributes.recycle();
        return drawable;
    }

    public static void requestPermissions(Activity activity, BaseFragment baseFragment) {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.WAKE_LOCK"};
        // Below API 23, permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted and requests all four
                // together, so one missing permission brings up the full request once.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    baseFragment.requestAppPermissions(permissions);
                    return;
                }
            }
        }
    }

    public static void pickImage(BaseFragment baseFragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        baseFragment.startChooser(Intent.createChooser(intent, "Select Picture"));
    }
}
