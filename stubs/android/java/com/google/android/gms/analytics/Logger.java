// Stand-in for Google Analytics' Logger: keeps the log level set on it.
package com.google.android.gms.analytics;

public final class Logger {

    private int logLevel;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
