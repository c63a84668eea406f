/*
 * Timber.Tree whose log hook writes each entry to android.util.Log at the priority Timber passes
 * in.
 */
package de.beltarix.vimcar;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree planted at application start; it is the only place log calls go. Each entry,
 * including the stack trace timber appends for a throwable, goes to the platform log, since the
 * crash reporter stand-in keeps no log of its own. Entries without a tag get a fixed one.
 */
public class CrashlyticsLogTree extends Timber.Tree {

    private static final String DEFAULT_TAG = "Beltarix";

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The throwable is not written separately, and the priority passes through unchanged.
        // Example: a Timber.w call without a tag reaches Log at WARN under DEFAULT_TAG.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }
}
