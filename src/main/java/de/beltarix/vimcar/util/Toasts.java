/*
 * Shortcuts that build and immediately show a long or short Toast, from either text or a string
 * resource id. Like any Toast, they must be called on a thread with a Looper, normally the UI
 * thread.
 */
package de.beltarix.vimcar.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    public static void showLong(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
