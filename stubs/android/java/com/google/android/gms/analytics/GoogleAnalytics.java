// Stand-in for Google Analytics' GoogleAnalytics: one instance per process that hands out Trackers which log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private boolean dryRun;

    /**
     * The context is not used here, unlike Google Analytics, which builds its instance from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    private GoogleAnalytics() {
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Kept only: the stand-in never dispatches hits, it logs them.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
