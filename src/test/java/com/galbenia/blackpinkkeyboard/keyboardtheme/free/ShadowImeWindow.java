/*
 * Counts requestHideSelf calls instead of hiding the window, so tests can read the total from
 * hideRequests.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.inputmethodservice.InputMethodService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part when the service asks to hide its window: the system would hide it; here the
 * request is counted.
 */
@Implements(InputMethodService.class)
public class ShadowImeWindow {
    /**
     * Static and never reset here, so the count spans every service instance and every test.
     */
    static int hideRequests;

    @Implementation
    protected void requestHideSelf(int flags) {
        hideRequests++;
    }
}
