/*
 * Shows or hides the soft keyboard through the system InputMethodManager, for a given activity and
 * an optional view.
 */
package de.beltarix.vimcar.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

public class InputManager {

    private InputManager() {}

    /**
     * Shows the soft keyboard. View will get focus.
     */
    public static void showSoftKeyboard(@NonNull Activity activity, @NonNull View view) {
        // The keyboard is requested only if the view actually took focus; otherwise the call does
        // nothing.
        boolean wasFocused = view.requestFocus();
        if (wasFocused) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
            // show it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides soft keyboard.
     */
    public static void hideSoftKeyboard(@NonNull Activity activity, @Nullable View view) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given view's window token is used first. Without a view, the activity's focused view
        // is used. With neither, only a warning is logged.
        if (view != null) {
            final IBinder binder = view.getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        } else if (activity.getCurrentFocus() != null) {
            final IBinder binder = activity.getCurrentFocus().getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        } else {
            Timber.w("Soft keyboard was not hided");
        }
    }

}
