// Stand-in for Google Analytics' Logger: takes the log level set on it.
package com.google.android.gms.analytics;

public final class Logger {

    Logger() {
    }

    /**
     * Kept only: the stand-in's hits are logged through the app's log.
     */
    public void setLogLevel(int level) {
    }
}
