/*
 * Static view lookups generic in the return type, so callers assign the result without writing a
 * cast.
 */
package de.beltarix.vimcar.util;

import android.app.Activity;
import android.view.View;

/**
 * Typed view lookup. The result is cast to whatever type the caller assigns it to; a missing id
 * gives null.
 */
public final class FindViewUtil {

    private FindViewUtil() {
        throw new AssertionError("No instances.");
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        // Because of erasure, a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
